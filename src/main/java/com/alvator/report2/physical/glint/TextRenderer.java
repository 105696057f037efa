/*
 * Draws a Text element's string in one of four directions, chosen by its orientation snapped down
 * to a quarter turn. When the element has a URL, render sets it before calling the chosen routine
 * and resets it afterwards, so the drawn text becomes a link. Each routine substitutes variables,
 * builds the font via getGlintFont and looks up the colour. It then anchors the text at the left,
 * right, centre or justified span of its box. An unknown alignment is only logged, and empty text
 * draws nothing.
 */
package com.alvator.report2.physical.glint;

import com.alvator.glint.Color;
import com.alvator.glint.ColorManager;
import com.alvator.glint.Font;
import com.alvator.glint.GlintRenderContext;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IGlint;
import com.alvator.graphics.TextAlignment;
import com.alvator.report2.font.FontUtil;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Text;
import com.alvator.report2.physical.PhysicalRenderContext;
import com.alvator.report2.util.TextUtil;
import com.alvator.util.StringUtil;

import org.apache.log4j.Logger;

/**
 * Class that handles the rendering of <b>Text</b> element.
 *
 */
public class TextRenderer extends BasicPhysicalRenderer {

    /**
    * Renders the <b>Text</b> element.
    */
    @Override
	public void render(PhysicalRenderContext cxt, LogicalElement e) {
        Text log = (Text)e;
        if(StringUtil.notEmpty(log.getText())){
            GlintRenderContext gcxt = (GlintRenderContext)cxt;
            IGlint g = gcxt.getGlint();
            String url;
            // url keeps the value so that the same test decides whether resetURL is needed after
            // drawing.
            if (StringUtil.notEmpty(url = log.getURL())) {
                g.setURL(log.getURL(), log.getURLDescription());
            }

            // normalise the orientation to 0..359
            int orientation = log.getOrientation();
            while(orientation >= 360) orientation -= 360;
            while(orientation < 0) orientation += 360;

            // Orientations 0 to 89 use render0, 90 to 179 use render90, and so on. For example,
            // -90 becomes 270 and uses render270, and 450 becomes 90.
            if(orientation < 90)
                render0(gcxt, log);
            else if(orientation < 180)
                render90(gcxt, log);
            else if(orientation < 270)
                render180(gcxt, log);
            else if(orientation < 360)
                render270(gcxt, log);

            if (StringUtil.notEmpty(url)) {
                g.resetURL();
            }
        }
    }

    protected void render0(GlintRenderContext gcxt, Text log) {
        IGlint g = gcxt.getGlint();
        int x = log.getLeft();
        int y = log.getTop();
        int w = log.getWidth();
        int r = x + w;

        // Substitution happens here rather than in render, so the emptiness check in render
        // applies to the unsubstituted text.
        String text = gcxt.substituteVariables(log.getText());
        TextAlignment align = TextAlignment.get(log.getTextAlign());
        IGlint.FontId fontid = g.defineFont(getGlintFont(gcxt, log));
        Color fontColor = ColorManager.lookup(log.getFontColor());
        IGlint.ColorId color = g.defineColor(fontColor);
        int ascent = log.getAscent();
		// The baseline sits ascent below the top. The anchor x is the left edge, r, or their
		// midpoint: left 100 and width 200 give r 300 and a centre of 200. Justified text starts
		// at x and spans w.
		if(align == TextAlignment.LEFT)
			g.drawText(fontid, color, x, y + ascent, GraphicsCodes.ALIGN_LEFT, text);
		else if(align == TextAlignment.RIGHT)
			g.drawText(fontid, color, r, y + ascent, GraphicsCodes.ALIGN_RIGHT, text);
		else if(align == TextAlignment.CENTER)
			g.drawText(fontid, color, (x + r) / 2, y + ascent, GraphicsCodes.ALIGN_CENTER, text);
		else if(align == TextAlignment.JUSTIFY) {
            g.drawJustifiedText(fontid, color, x, y + ascent, w, text);
        }
		else
			m_Log.warn("Unknown alignment: " + align);
    }

    /**
     * Passes angle 270 to the drawing calls, with the baseline on the vertical line ascent in from
     * the right edge. Text runs along the height: it starts at y when left aligned, ends at b when
     * right aligned, is centred on y + h/2, and is justified over h from y.
     */
    protected void render90(GlintRenderContext gcxt, Text log) {
        IGlint g = gcxt.getGlint();
        int x = log.getLeft();
        int y = log.getTop();
        int w = log.getWidth();
        int h = log.getHeight();
        int r = x + w;
        int b = y + h;

        String text = gcxt.substituteVariables(log.getText());

        TextAlignment align = TextAlignment.get(log.getTextAlign());
        IGlint.FontId fontid = g.defineFont(getGlintFont(gcxt, log));
        Color fontColor = ColorManager.lookup(log.getFontColor());
        IGlint.ColorId color = g.defineColor(fontColor);
        int ascent = log.getAscent();

        if(align == TextAlignment.LEFT)
            g.drawRotatedText(fontid, color, r - ascent, y, GraphicsCodes.ALIGN_LEFT, 270, text);
        else if(align == TextAlignment.RIGHT) {
            // Right alignment anchors the end of the string at b, so the text is right-trimmed
            // first. Each rotated routine does this; render0 does not.
            text = TextUtil.rightTrim(text);
            g.drawRotatedText(fontid, color, r - ascent, b, GraphicsCodes.ALIGN_RIGHT, 270, text);
        }
        else if(align == TextAlignment.CENTER)
            g.drawRotatedText(fontid, color, r - ascent, y + h/2, GraphicsCodes.ALIGN_CENTER, 270, text);
        else if(align == TextAlignment.JUSTIFY) {
            g.drawRotatedJustifiedText(fontid, color, r-ascent, y,  h, 270, text);
        }
        else
            m_Log.warn("Unknown alignment: " + align);

    }

    /**
     * Passes angle 180 with the baseline descent below the top. The anchors swap: left alignment
     * uses the right edge r and right alignment uses the left edge x, because the text runs right
     * to left.
     */
    protected void render180(GlintRenderContext gcxt, Text log) {
        IGlint g = gcxt.getGlint();
        int x = log.getLeft();
        int y = log.getTop();
        int w = log.getWidth();
        int r = x + w;

        String text = gcxt.substituteVariables(log.getText());
        TextAlignment align = TextAlignment.get(log.getTextAlign());
        IGlint.FontId fontid = g.defineFont(getGlintFont(gcxt, log));
        Color fontColor = ColorManager.lookup(log.getFontColor());
        IGlint.ColorId color = g.defineColor(fontColor);
        // Descent is the height minus the ascent. For example, height 300 and ascent 240 give 60,
        // putting the baseline 60 below the top.
        int descent = log.getHeight() - log.getAscent();
        int angle = 180;

        if(align == TextAlignment.LEFT)
            g.drawRotatedText(fontid, color, r, y + descent, GraphicsCodes.ALIGN_LEFT, 180, text);
        else if(align == TextAlignment.RIGHT) {
            text = TextUtil.rightTrim(text);
            g.drawRotatedText(fontid, color, x, y + descent, GraphicsCodes.ALIGN_RIGHT, 180, text);
        }
        else if(align == TextAlignment.CENTER)
            g.drawRotatedText(fontid, color, (x + r) / 2, y + descent, GraphicsCodes.ALIGN_CENTER, 180, text);
        else if(align == TextAlignment.JUSTIFY) {
            g.drawRotatedJustifiedText(fontid, color, x, y + descent, w, 180, text);
        }
        else
            m_Log.warn("Unknown alignment: " + align);

    }

    /**
     * Passes angle 90 with the baseline ascent in from the left edge. Left alignment starts at the
     * bottom b, right alignment ends at the top y, and justified text spans h from b.
     */
    protected void render270(GlintRenderContext gcxt, Text log) {
        IGlint g = gcxt.getGlint();
        int x = log.getLeft();
        int y = log.getTop();
        int w = log.getWidth();
        int h = log.getHeight();
        int b = y + h;

        String text = gcxt.substituteVariables(log.getText());

        TextAlignment align = TextAlignment.get(log.getTextAlign());
        IGlint.FontId fontid = g.defineFont(getGlintFont(gcxt, log));
        Color fontColor = ColorManager.lookup(log.getFontColor());
        IGlint.ColorId color = g.defineColor(fontColor);
        int ascent = log.getAscent();

        if(align == TextAlignment.LEFT)
            g.drawRotatedText(fontid, color, x + ascent, b, GraphicsCodes.ALIGN_LEFT, 90, text);
        else if(align == TextAlignment.RIGHT) {
            text = TextUtil.rightTrim(text);
            g.drawRotatedText(fontid, color, x + ascent, y, GraphicsCodes.ALIGN_RIGHT, 90, text);
        }
        else if(align == TextAlignment.CENTER)
            g.drawRotatedText(fontid, color, x + ascent, y + h/2, GraphicsCodes.ALIGN_CENTER, 90, text);
        else if(align == TextAlignment.JUSTIFY) {
            g.drawRotatedJustifiedText(fontid, color, x + ascent, b, h, 90, text);
        }
        else
            m_Log.warn("Unknown alignment: " + align);
    }

    /**
     * Underline seeds the style mask and bold, italic and strikethrough are ORed in, so a bold
     * underlined font gives Font.UNDERLINE | Font.BOLD. The name and size pass through unchanged.
     */
    protected Font getGlintFont(PhysicalRenderContext cxt, Text log){
		com.alvator.graphics.font.Font font = FontUtil.getFont(log);
		boolean underline = log.isFontUnderline();
		boolean strikethrough = log.isFontStrikethrough();
		
		// style bits: 1 bold, 2 italic, 4 underline, 8 strikethrough
		int style = underline ? Font.UNDERLINE : Font.PLAIN;
		if(font.isBold()) style |= Font.BOLD;
		if(font.isItalic()) style |= Font.ITALIC;
		if(strikethrough) style |= Font.STRIKETHROUGH;
		
		return Font.newInstance(font.getName(), style, font.getSize());
	}
    

    protected Logger getLog() {
        return m_Log;
    }

    // static data
    private static Logger m_Log = Logger.getLogger(TextRenderer.class);

}
