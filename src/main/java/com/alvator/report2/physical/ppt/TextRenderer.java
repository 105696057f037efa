/*
 * Adds one logical text element to the slide as a text box. Font, size, colour, style flags and
 * alignment are copied into a TextInfo, and three generic Java font names are mapped to concrete
 * ones. The orientation is snapped down to a quarter turn, and for sideways text the box is
 * swapped around the same centre. The text first goes through VariableSubstitution with the
 * PPTRenderer.
 */
package com.alvator.report2.physical.ppt;

import com.alvator.opc.ppt.Slide;
import com.alvator.opc.ppt.TextInfo;
import com.alvator.report2.logical.model.Text;
import com.alvator.ui.StandardColor;
import com.alvator.util.VariableSubstitution;

import java.awt.Rectangle;
import java.io.IOException;

public class TextRenderer {
    public TextRenderer(PPTRenderer renderer, Slide slide, Text txt) throws IOException {
        m_Renderer = renderer;
        m_Slide = slide;
        m_Text = txt;
        int xoff = m_Renderer.getXOffset();
        int yoff = m_Renderer.getYOffset();
        int left = m_Text.getLeft();
        int top = m_Text.getTop();
        int width = m_Text.getWidth();
        int height = m_Text.getHeight();
        TextInfo info = new TextInfo();
        info.fontName = fixFontName(m_Text.getFontName());
        info.fontSize = m_Text.getFontSize();
        info.fontColor = StandardColor.lookup(m_Text.getFontColor());
        info.bold = m_Text.isFontBold();
        info.italic = m_Text.isFontItalic();
        info.underline = m_Text.isFontUnderline();
        info.rotation = m_Text.getOrientation();
        
        // This brings any angle into 0..359 so that the ranges below cover it. Example: -30
        // becomes 330, and 725 becomes 5.
        while (info.rotation < 0) {
            info.rotation += 360;
        }
        while (info.rotation >= 360) {
            info.rotation -= 360;
        }
        // Each angle is rounded down to its quarter turn: 330 gives 270, 5 gives 0, and 135 gives
        // 90.
        if (info.rotation < 90) {
            info.rotation = 0;
        } else if (info.rotation < 180) {
            info.rotation = 90;
        } else if (info.rotation < 270) {
            info.rotation = 180;
        } else if (info.rotation < 360) {
            info.rotation = 270;
        }
        
        Rectangle rect;
        // Sideways boxes swap width and height but keep the original midpoint. Example: left 0,
        // top 0, width 400, height 100 has its middle at 200,50, which gives x 150, y -150 and
        // size 100x400.
        if ((info.rotation == 90) || (info.rotation == 270)) {
            int middleX = left + width/2;
            int middleY = top + height/2;
            int x = middleX - height/2;
            int y = middleY - width/2;
            rect = new Rectangle(xoff + x, yoff + y, height, width);
        } else {
            rect = new Rectangle(xoff + left, yoff + top, width, height);
        }
        // The comparisons are case-sensitive. Any other value, including null, falls back to left
        // alignment.
        String align = m_Text.getTextAlign();
        if ("Center".equals(align)) {
            info.alignment = "ctr";
        } else if ("Right".equals(align)) {
            info.alignment = "r";
        } else if ("Justify".equals(align)) {
            info.alignment = "just";
        } else {
            info.alignment = "l";
        }
        m_Slide.addText(rect, info, VariableSubstitution.substitute(m_Text.getText(), m_Renderer));
    }

    /**
     * Names are compared ignoring case. Any other name, including null, is returned unchanged.
     */
    private static String fixFontName(String fontName) {
        if ("SansSerif".equalsIgnoreCase(fontName)) {
            return "Arial";
        }
        if ("Serif".equalsIgnoreCase(fontName)) {
            return "Times New Roman";
        }
        if ("Monospaced".equalsIgnoreCase(fontName)) {
            return "Courier New";
        }
        return fontName;
    }
    
    private final PPTRenderer m_Renderer;
    private final Slide m_Slide;
    private final Text m_Text;
}
