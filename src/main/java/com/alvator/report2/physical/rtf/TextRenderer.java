/*
 * Turns a Text logical element into one RTF TextLine placed relative to the output's current left
 * and top, with variables in its text substituted and its font and colour registered with the
 * output to get the ids the line refers to.
 */
package com.alvator.report2.physical.rtf;

import com.alvator.graphics.font.Font;
import com.alvator.report2.font.FontUtil;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Text;
import com.alvator.rtf.TextLine;
import com.alvator.ui.StandardColor;

public class TextRenderer
	implements RTFOutput.Renderer
{
    public void render(RTFOutput output, LogicalElement e)
    {
        Text text = (Text)e;

        int left = output.getLeft() + e.getLeft();
        int top = output.getTop() + e.getTop();

        TextLine line = new TextLine();
        line.setBounds(left, top, e.getWidth());
        line.setAlignment(text.getTextAlign());
        line.setLine(output.substituteVariables(text.getText()));

        line.setUnderline(text.isFontUnderline());
        line.setStrikethrough(text.isFontStrikethrough());
        line.setURL(text.getURL());

        Font f = FontUtil.getFont(text);
        int id = output.getFontId(f);
        line.setFont(id, awtFontStyle(f), f.getSize());

        line.setFontColor(output.addColor(
			StandardColor.lookup(text.getFontColor())));

        output.addChunk(line);
    }

    /**
     * Maps bold and italic onto java.awt.Font style bits: a bold italic font gives BOLD | ITALIC,
     * a plain one 0.
     */
    private int awtFontStyle(Font f)
    {
        int style = 0;

        if (f.isBold()) {
            style |= java.awt.Font.BOLD;
        }

        if (f.isItalic()) {
            style |= java.awt.Font.ITALIC;
        }

        return style;
    }
}
// End of TextRenderer.java
