/*
 * Base type for items placed on one spreadsheet page. Each element holds a rectangle in layout
 * units. It is shifted by the sheet's current origin, and it then registers its left/right and
 * top/bottom edges with the column and row Position objects, so those edges become cell
 * boundaries. Elements sort top-to-bottom, then left-to-right, before rendering, and the base
 * render writes nothing.
 */
package com.alvator.report2.physical.xls;

import jxl.write.WriteException;

public class XLSElement implements Comparable<XLSElement>
{
    public XLSElement(int left, int top, int width, int height)
    {
        m_Left = left;
        m_Top = top;
        m_Width = width;
        m_Height = height;
    }

    public void offset(int x, int y)
    {
        m_Left += x;
        m_Top += y;
    }

    /**
     * Must run after offset, so the edges recorded as column and row boundaries are the final
     * sheet coordinates and not the ones relative to the holder.
     */
    public void setPosition(Position colPosition, Position rowPosition)
    {
        colPosition.addRange(m_Left, m_Left + m_Width);
        rowPosition.addRange(m_Top, m_Top + m_Height);
    }

    /**
     * Compares rows first, then columns, and ignores size: (top 10, left 50) sorts before (top 20,
     * left 0), and two elements with the same top-left corner compare equal.
     */
    public int compareTo(XLSElement rhs)
    {
        int rhsTop = rhs.getTop();
        if (m_Top < rhsTop)
            return -1;
        if (m_Top > rhsTop)
            return 1;

        int rhsLeft = rhs.getLeft();
        if (m_Left < rhsLeft)
            return -1;
        if (m_Left > rhsLeft)
            return 1;
        return 0;
    }

    public int getLeft()
    {
        return m_Left;
    }

    public int getTop()
    {
        return m_Top;
    }

    public int getRight()
    {
        return m_Left + m_Width;
    }

    public int getBottom()
    {
        return m_Top + m_Height;
    }

    public void render(XLSRenderContext cxt) throws WriteException
    {
    }

    public String toString()
    {
        return "XLSElement[]";
    }

    protected int m_Left;
    protected int m_Top;
    protected int m_Width;
    protected int m_Height;
}
