package com.alvator.rtf;

import java.awt.Font;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represent some displayed text, with possibly bold or italic type.
 */
public class TextBlock extends RTFChunk
{
    /**
     * Sets the font to use.
     * @param id ID of the font.
     * @param style Style of the font.
     * @param size Size of the font, in point size.
     */
    public void setFont(int id, int style, int size)
    {
        m_FontId = id;
        m_FontStyle = style;
        m_FontSize = size;
    }

    /**
     * Sets the color of the font.
     * @param id The color ID.
     */
    public void setFontColor(int id)
    {
        m_FontColor = id;
    }

    /**
     * Sets the rectangular bounds of the text.
     * @param x Left position in twips.
     * @param y Top position in twips.
     * @param width Width of the rectangle in twips.
     * @param height Height of the rectangle in twips.
     */
    public void setBounds(int x, int y, int width, int height)
    {
        m_X = x;
        m_Y = y;
        m_Width = width;
        m_Height = height;
    }

    /**
     * Not implemented.
     */
    public void setAlignment()
    {
    }

    /**
     * Adds a new line of text.
     * @param text Text to write.
     */
    public void addLine(String text)
    {
        m_Lines.add(text);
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
        // The group keeps font, style and color from leaking into later chunks.
        out.push();
        out.command("pard");
        out.command("pvpg");
        out.command("phpg");
        out.command("posx"+m_X);
        out.command("posy"+m_Y);
        out.command("absw"+m_Width);
        // A negative absh fixes the frame height exactly.
        out.command("absh-"+m_Height);
        // The font id and color id index the document's font and color tables.
        out.command("f"+m_FontId);
        // fs is in half-points, so a 12-point size becomes fs24.
        out.command("fs"+(m_FontSize*2));
        // The style bits are those of java.awt.Font.
        if ((m_FontStyle&Font.BOLD) != 0) {
            out.command("b");
        }
        if ((m_FontStyle&Font.ITALIC) != 0) {
            out.command("i");
        }
        out.command("cf"+m_FontColor);

        Iterator<String> it = m_Lines.iterator();
        while (it.hasNext()) {
            out.text(it.next());
            // Each line ends with a soft line break inside a single paragraph. With no lines, only
            // the empty paragraph is written.
            out.command("line");
        }

        out.command("par");

        out.pop();
    }

    private List<String> m_Lines = new ArrayList<String>();
    private int m_FontId;
    private int m_FontStyle;
    private int m_FontSize;
    private int m_FontColor;
    private int m_X;
    private int m_Y;
    private int m_Width;
    private int m_Height;
}
