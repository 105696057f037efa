package com.alvator.opc.xls;

/**
 * The width of one column.
 */
public class Col
{
    /**
     * @param index zero-based column index
     * @param width width in twips (twentieths of a point)
     */
    public Col(int index, int width)
    {
        m_Index = index;
        m_Width = width;
    }

    public int getIndex()
    {
        return m_Index;
    }

    /**
     * Width in twips.
     */
    public int getWidth()
    {
        return m_Width;
    }

    /**
     * Width in Excel character units (a character is 7 pixels of the default font; the stored
     * width includes the cell padding), from pixels at 96 dpi.
     */
    public double getCharacterWidth()
    {
        double pixels = m_Width / 20.0 * 96.0 / 72.0;
        return Math.max(0, Math.round(pixels / 7.0 * 256) / 256.0);
    }

    private final int m_Index;
    private final int m_Width;
}
