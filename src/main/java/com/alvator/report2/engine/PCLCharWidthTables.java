package com.alvator.report2.engine;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Character width tables for the printer's serif (Times) face, used to measure PCL text.
 * There are four tables, in the order regular, bold, italic and bold italic. Each holds the
 * advance of the characters 0 to 255 in units of 1/400 em, so the width of a string in
 * twentieths of a point is the sum of its widths times the point size divided by 20.
 * The tables are measured once from the serif font of the platform.
 */
public class PCLCharWidthTables
{
    /** Font size at which an advance in points equals the width in 1/400 em. */
    private static final float TABLE_UNITS = 400f;

    private static final int[] STYLES = {
        Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC
    };

    public PCLCharWidthTables()
    {
        FontRenderContext frc = new FontRenderContext(null, true, true);
        for (int i = 0; i < STYLES.length; i++)
            m_Tables.add(measure(new Font("Serif", STYLES[i], 1).deriveFont(TABLE_UNITS), frc));
    }

    /**
     * The four tables (regular, bold, italic, bold italic), each an int[256].
     */
    public List<int[]> getCharWidthTablesArrayList()
    {
        return m_Tables;
    }

    private static int[] measure(Font font, FontRenderContext frc)
    {
        int[] widths = new int[256];
        for (int c = 0; c < widths.length; c++)
        {
            if (Character.isISOControl((char)c) || !font.canDisplay((char)c))
                continue;
            Rectangle2D r = font.getStringBounds(String.valueOf((char)c), frc);
            widths[c] = Math.round((float)r.getWidth());
        }
        return widths;
    }

    private final List<int[]> m_Tables = new ArrayList<int[]>(4);
}
