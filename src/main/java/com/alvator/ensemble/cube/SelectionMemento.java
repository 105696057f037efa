package com.alvator.ensemble.cube;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * The selected cells of a data sheet (x = column, y = row) and the sheet's size when they were
 * taken, so the selection can be put back after the sheet is rebuilt.
 */
public class SelectionMemento {

	public SelectionMemento(int cols, int rows, List<Point> cells) {
		m_Cols = cols;
		m_Rows = rows;
		m_Cells = new ArrayList<Point>(cells);
	}

	public int getColumnCount() {
		return m_Cols;
	}

	public int getRowCount() {
		return m_Rows;
	}

	/** Copies of the selected cells. */
	public List<Point> getCellPoints() {
		List<Point> ret = new ArrayList<Point>(m_Cells.size());
		for (Point p : m_Cells) {
			ret.add(new Point(p));
		}
		return ret;
	}

	/** Selects the cells in the sheet; cells outside it are skipped. */
	public void apply(DataSheet sheet) {
		sheet.setSelectedCells(m_Cells);
	}

	private final int m_Cols;
	private final int m_Rows;
	private final List<Point> m_Cells;
}
