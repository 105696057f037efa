/*
 * Swing component reporting a row and column count and giving cell data by looking up its DataRow
 * list, one entry per row.
 */
package com.alvator.perspective.view.cube;

import java.util.List;

import javax.swing.JComponent;

public class DataGrid extends JComponent
{
	public int getRowCount()
	{
		return m_RowCount;
	}

	public int getColumnCount()
	{
		return m_ColumnCount;
	}
	
	/**
	 * Picks the row from m_Rows first; a column past that row's data returns null through
	 * DataRow.getData.
	 */
	public Object getData(int row, int col)
	{
		return m_Rows.get(row).getData(col);
	}

	private int m_RowCount;
	private int m_ColumnCount;
	
	private List<DataRow> m_Rows;
	private List<DataColumn> m_Columns;

}
