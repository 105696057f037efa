package com.alvator.rtf;

import java.io.IOException;

/**
 * Represents the page setup.
 */
public class RTFPageSetup extends RTFChunk
{
    /**
     * Sets the paper size to use.
     * @param width Width of the paper.
     * @param height Height of the paper.
     * @param orientation Orientation of the page; one of Portrait or Landscape.
     */
    public void setPaper(int width, int height, String orientation)
    {
        m_Width = width;
        m_Height = height;
        m_Orientation = orientation;
    }

    /**
     * Sets the margins to use.
     * @param left Left margin, in twips (1440th of an inch).
     * @param top Top margin, in twips (1440th of an inch).
     * @param right Right margin, in twips (1440th of an inch).
     * @param bottom Bottom margin, in twips (1440th of an inch).
     */
    public void setMargins(int left, int top, int right, int bottom)
    {
        m_Left = left;
        m_Top = top;
        m_Right = right;
        m_Bottom = bottom;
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
        // No group is opened, so these settings go straight into whatever group encloses this
        // chunk. RTF paper and margin values are in twips.
        out.command("paperw"+m_Width);
        out.command("paperh"+m_Height);
        // Landscape only adds the flag; width and height are written unchanged. Any other
        // orientation, including null, adds nothing.
        if ("Landscape".equals(m_Orientation)) {
            out.command("landscape");
        }
        out.command("margl"+m_Left);
        out.command("margt"+m_Top);
        out.command("margr"+m_Right);
        out.command("margb"+m_Bottom);
    }

    private int m_Width;
    private int m_Height;
    private String m_Orientation;
    private int m_Left;
    private int m_Top;
    private int m_Right;
    private int m_Bottom;
}
