package com.alvator.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of cells addressed by (row, column), as a header or a box grid is laid out. A cell may
 * span several rows and columns; the positions it covers stay empty (null). The grid grows when a
 * cell is added past its current size.
 */
public class CellStructure
{
    /**
     * One grid cell with its content and spans, both at least 1.
     */
    public static class Cell
    {
        public Cell(Object data)
        {
            this.data = data;
        }

        public Object data;
        public int colSpan = 1;
        public int rowSpan = 1;
    }

    /**
     * @param model the tree the cells come from, or null when they come from no tree
     */
    public CellStructure(TreeModel model, int cols, int rows)
    {
        m_Model = model;
        m_Columns = cols;
        for (int i = 0; i < rows; i++)
            m_Rows.add(new Cell[cols]);
    }

    /**
     * The cell placed at this position, or null when none starts there (also outside the grid).
     */
    public Cell getCell(int row, int col)
    {
        if (row < 0 || col < 0 || row >= m_Rows.size() || col >= m_Columns)
            return null;
        return m_Rows.get(row)[col];
    }

    /**
     * Places a new 1x1 cell holding data at the position, replacing any cell there, and returns it
     * so the caller can set its spans.
     */
    public Cell addCell(int row, int col, Object data)
    {
        ensureSize(row + 1, col + 1);
        Cell cell = new Cell(data);
        m_Rows.get(row)[col] = cell;
        return cell;
    }

    public int getRowCount()
    {
        return m_Rows.size();
    }

    public int getColumnCount()
    {
        return m_Columns;
    }

    private void ensureSize(int rows, int cols)
    {
        if (cols > m_Columns) {
            for (int i = 0; i < m_Rows.size(); i++) {
                Cell[] row = new Cell[cols];
                System.arraycopy(m_Rows.get(i), 0, row, 0, m_Columns);
                m_Rows.set(i, row);
            }
            m_Columns = cols;
        }
        while (m_Rows.size() < rows)
            m_Rows.add(new Cell[m_Columns]);
    }

    private final TreeModel m_Model;
    private final List<Cell[]> m_Rows = new ArrayList<Cell[]>();
    private int m_Columns;
}
