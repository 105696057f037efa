package com.alvator.opc.xls;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a sheet: its cells and height.
 */
public class Row
{
    /**
     * @param index zero-based row index
     */
    public Row(int index)
    {
        m_Index = index;
    }

    public int getIndex()
    {
        return m_Index;
    }

    public void addCell(Cell cell)
    {
        m_Cells.add(cell);
    }

    public List<Cell> getCells()
    {
        return m_Cells;
    }

    /**
     * Sets the height in points; 0 or less keeps the default height.
     */
    public void setHeight(int height)
    {
        m_Height = height;
    }

    public int getHeight()
    {
        return m_Height;
    }

    private final int m_Index;
    private final List<Cell> m_Cells = new ArrayList<Cell>();
    private int m_Height;
}
