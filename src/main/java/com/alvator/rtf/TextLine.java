package com.alvator.rtf;

import com.alvator.util.StringUtil;

import java.awt.Font;
import java.io.IOException;

/**
 * Represents a single line of text.
 */
public class TextLine extends RTFChunk
{
    /**
     * Sets the font to use.
     * @param id ID of the font.
     * @param style Ored values of either Font.BOLD and/or Font.ITALIC.
     * @param size Size of the font, in twips (1/20 of a point).
     */
    public void setFont(int id, int style, int size)
    {
        m_FontId = id;
        m_FontStyle = style;
        m_FontSize = size;
    }

    /**
     * Sets the color of the font.
     * @param id The ID of the color to set.
     */
    public void setFontColor(int id)
    {
        m_FontColor = id;
    }

    /**
     * Sets the rectangular bounds of the text.
     * One twip is 1/1440 of an inch.
     * @param x Left position in twips.
     * @param y Top position in twips.
     * @param width Width of the rectangle in twips.
     */
    public void setBounds(int x, int y, int width)
    {
        m_X = x;
        m_Y = y;
        m_Width = width;
    }

    /**
     * Sets alignment to the text.
     * @param align One of Left, Right, Justify or Center.
     */
    public void setAlignment(String align)
    {
        // An unrecognised value, including null, leaves the previous alignment in place.
        if ("Left".equals(align)) {
            m_Alignment = "ql";
        }
        else if ("Right".equals(align)) {
            m_Alignment = "qr";
        }
        else if ("Center".equals(align)) {
            m_Alignment = "qc";
        }
        else if ("Justify".equals(align)) {
            m_Alignment = "qj";
        }
    }

    /**
     * Sets whether to underline the text or not.
     * @param b Underline state.
     */
    public void setUnderline(boolean b)
    {
        m_Underline = b;
    }

    /**
     * Sets whether to draw a line through the text or not.
     * @param s New value.
     */
    public void setStrikethrough(boolean s)
    {
        m_Strikethrough = s;
    }

    /**
     * Sets the line of text.
     * @param text Text to write.
     */
    public void setLine(String text)
    {
        m_Line = text;
    }

    /**
     * Sets the URL this text is pointing to, if any.
     * @param url Remote URL to set.
     */
    public void setURL(String url)
    {
        m_URL = url;
    }

    /**
     * Writes this object to the RTF file.
     * @param out Where to send the data.
     * @exception IOException If anything fails.
     */
    @Override
    public void write(RTFWriter out)
        throws IOException
    {
        // A non-empty URL wraps the paragraph in a HYPERLINK field. The field and fldrslt groups
        // opened here stay open until the pops at the end, so both checks must stay identical.
        if (StringUtil.notEmpty(m_URL)) {
            out.push();
            out.command("field");

            out.push();
            out.command("*\\fldinst");

            out.push();
            // The URL goes through text(), so braces, backslashes and non-ASCII characters in it
            // are escaped.
            out.text("HYPERLINK \""+m_URL+"\"");
            out.pop();
            out.pop();

            out.push();
            // The field result group holds the visible text.
            out.command("fldrslt");
        }

        out.push();
        out.command("pard");
        out.command("pvpg");
        out.command("phpg");
        out.command("posx"+m_X);
        out.command("posy"+m_Y);
        // No absh is written, so the frame height follows the text.
        out.command("absw"+m_Width);
        out.command("f"+m_FontId);
        // Size is in twips and fs in half-points, so divide by 10. E.g. 240 twips (12 pt) gives
        // fs24; integer division drops remainders, so 245 also gives fs24.
        out.command("fs"+(m_FontSize/10));
        if ((m_FontStyle&Font.BOLD) != 0) {
            out.command("b");
        }
        if ((m_FontStyle&Font.ITALIC) != 0) {
            out.command("i");
        }
        if (m_Underline) {
            out.command("ul");
        }
        if (m_Strikethrough) {
            out.command("strike");
        }
        // Without a recognised alignment, no q command is written and the reader's default
        // applies.
        if (m_Alignment != null) {
            out.command(m_Alignment);
        }

        out.command("cf"+m_FontColor);

        out.text(m_Line);

        out.command("par");
        out.pop();

        if (StringUtil.notEmpty(m_URL)) {
            // These close fldrslt and then the field group.
            out.pop();

            out.pop();
        }
    }

    private String m_Line;
    private int m_FontId;
    private int m_FontStyle;
    private int m_FontSize;
    private int m_FontColor;
    private String m_Alignment;
    private boolean m_Underline;
    private boolean m_Strikethrough;
    private int m_X;
    private int m_Y;
    private int m_Width;

    private String m_URL;
}
