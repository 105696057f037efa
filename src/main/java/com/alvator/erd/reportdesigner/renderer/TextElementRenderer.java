/*
 * Draws a text element's string inside its child rectangle, taking font, alignment, rotation and
 * line height from the element; subclasses supply only the string through getText. The text is
 * split at newlines and each line is laid out by its own TextBuilder at the element's width. The
 * stack of lines is offset for vertical alignment and rendered top to bottom, and construction
 * lines rule any height left below it. Every transform added to the graphics is removed in reverse
 * order before returning.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.erd.UIConstants;
import com.alvator.graphics.GRectangle;
import com.alvator.graphics.TextAlignment;
import com.alvator.graphics.VerticalAlignment;
import com.alvator.graphics.text.TextBuilder;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.TextElement;
import com.alvator.report2.raw.property.LineHeight;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.geom.Line2D;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

public abstract class TextElementRenderer extends UiElementRenderer
{
    public abstract String getText(TextElement e);

    public void drawContent(RenderContext cxt, RawElement e, GRectangle grc)
    {
        TextElement text = (TextElement)e;

        Rectangle rc = grc.getChildRect();
        String s = getText(text);

        Map<TextAttribute, Object> map = new HashMap<TextAttribute, Object>();

        map.put(TextAttribute.FAMILY, text.getFontName());
        // The stored size is divided by 20, so a value of 240 gives a 12 point font.
        map.put(TextAttribute.SIZE, new Float(text.getFontSize()/20f));
        map.put(
            TextAttribute.WEIGHT, text.isFontBold() ? 
            TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
        map.put(
            TextAttribute.POSTURE, text.isFontItalic() ? 
            TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);

        Font font = new Font(map);
        
        TextAlignment align = TextAlignment.get(text.getTextAlign());
        VerticalAlignment valign = VerticalAlignment.get(text.getVerticalAlign());

        Graphics2D g = cxt.getGraphics();
        g.translate(rc.x, rc.y);

        // split drops trailing empty strings, so the added newline yields no extra line, while
        // blank lines between text lines stay as empty strings and are handled in the loop below.
        s += "\n";
        
        String[] ss = s.split("\n");

        float yoffset = 0;
        float rcWidth = rc.width;
        float rcHeight = rc.height;

        int orientation = ((Field)text).getOrientation();
        // The angle is first brought into 0..359 and then rounded down to a quarter turn, e.g. -45
        // becomes 315 and then 270, and 100 becomes 90.
        orientation = normalizeOrientation(orientation);

        // For a quarter turn the box's width and height swap, and the origin moves to the corner
        // where the turned text starts: top-right for 90, bottom-right for 180, bottom-left for
        // 270.
        if (orientation == 90)
        {
            rcWidth = rc.height;
            rcHeight = rc.width;

            g.translate(rc.width, 0);
            g.rotate(Math.PI/2);
        }
        else if (orientation == 180)
        {
            g.translate(rc.width, rc.height);
            g.rotate(Math.PI);
        }
        else if (orientation == 270)
        {
            rcWidth = rc.height;
            rcHeight = rc.width;

            g.translate(0, rc.height);
            g.rotate(-Math.PI/2);
        }

        // element coordinates are in twips, text is laid out in points
        g.scale(1440/72f, 1440/72f);

        TextBuilder[] tbs = new TextBuilder[ss.length];
        float totalHeight = 0;
        
        LineHeight lineHeight = LineHeight.NORMAL;
        
        if (text instanceof Field)
        {
            lineHeight = ((Field)text).getLineHeightValue();
        }

        FontRenderContext frc = g.getFontRenderContext();
        
        Color constructionColor = StandardColor.lookup("ERD-Construction-Line");

        for (int i = 0; i < ss.length; i++)
        {
            tbs[i] = new TextBuilder();
            tbs[i].setCanGrow(false);
            tbs[i].setConstructionColor(constructionColor);
            // Sizes in twips are divided by 20 because drawing now happens in the scaled point
            // space.
            tbs[i].setDimension(rcWidth/20f, rcHeight/20f);
            tbs[i].setFirstLineIndent(text.getFirstLineIndent()/20f);
            tbs[i].setAlignment(align);

            if (ss[i].length() == 0)
            {
                // An empty line is replaced by a space so it still gets line metrics and keeps its
                // height in the stack.
                ss[i] = " ";
            }

            LineMetrics lm = font.getLineMetrics(ss[i], frc);
            
            // The font's metric height is multiplied by 20 before LineHeight derives the line
            // height from it.
            float lineHeightValue = lineHeight.getValue(lm.getHeight()*20f);
            tbs[i].setLineHeight(lineHeightValue);

            AttributedString as = new AttributedString(ss[i]);
            as.addAttribute(TextAttribute.FONT, font);

            if (text.isFontUnderline())
            {
                as.addAttribute(
                    TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            }
            if (text.isFontStrikethrough())
            {
                as.addAttribute(
                    TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
            }
            as.addAttribute(
                TextAttribute.FOREGROUND, StandardColor.lookup(text.getFontColor()));  
            tbs[i].setText(as);
            tbs[i].buildLayouts(frc,0);
            totalHeight += tbs[i].getActualHeight();
        }

        // Example: a 1440 twip box is 72 points; with 36 points of text, CENTER starts at 18 and
        // BOTTOM at 36, while TOP keeps 0.
        if (valign == VerticalAlignment.CENTER)
        {
            yoffset += (rcHeight/20f - totalHeight)/2f;
        }
        else if (valign == VerticalAlignment.BOTTOM)
        {
            yoffset += rcHeight/20f - totalHeight;
        }

        for (int i = 0; i < ss.length; i++)
        {
            tbs[i].render(g, 0, yoffset, 0, true);

            float h = tbs[i].getActualHeight();
            yoffset += h;
            rcHeight -= h;
        }

        // Leftover height is ruled with construction lines one line height apart, the first one a
        // font ascent below the last text line; the lineHeightValue check keeps the loop from
        // running forever when the step is zero or negative.
        if (rcHeight > 0)
        {
            g.setStroke(UIConstants.THINNEST_LINE);
            g.setColor(constructionColor);

            LineMetrics lm = font.getLineMetrics("Sample", frc);
            
            float lineHeightValue = lineHeight.getValue(lm.getHeight()*20f)/20f;

            yoffset += lm.getAscent();
            rcHeight -= lm.getAscent();

            if (lineHeightValue > 0)
            {
                while (rcHeight > 0)
                {
                    Line2D line = new Line2D.Float(0, yoffset, rcWidth, yoffset);
                    g.draw(line);
                    
                    yoffset += lineHeightValue;
                    rcHeight -= lineHeightValue;
                }
            }
        }

        // The scale is undone first, then the rotation and translation for the same orientation,
        // and finally the move to the rectangle's corner.
        g.scale(72/1440f, 72/1440f);

        if (orientation == 90)
        {
            g.rotate(-Math.PI/2);
            g.translate(-rc.width, 0);
        }
        else if (orientation == 180)
        {
            g.rotate(-Math.PI);
            g.translate(-rc.width, -rc.height);
        }
        else if (orientation == 270)
        {
            g.rotate(Math.PI/2);
            g.translate(0, -rc.height);
        }

        g.translate(-rc.x, -rc.y);
    }

    /**
     * Maps any angle in degrees to 0, 90, 180 or 270; the while loops first bring it into 0..359,
     * so large or negative values also work.
     */
    private int normalizeOrientation(int orientation)
    {
        while (orientation < 0)
        {
            orientation += 360;
        }
        while (orientation >= 360)
        {
            orientation -= 360;
        }
        if (orientation < 90)
        {
            orientation = 0;
        }
        else if (orientation < 180)
        {
            orientation = 90;
        }
        else if (orientation < 270)
        {
            orientation = 180;
        }
        else
        {
            orientation = 270;
        }
        return orientation;
    }
}
