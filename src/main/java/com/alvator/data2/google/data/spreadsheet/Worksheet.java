package com.alvator.data2.google.data.spreadsheet;

import java.util.ArrayList;
import java.util.List;

/**
 * A worksheet: the column headers of its first row and the rows below.
 */
public class Worksheet {

	/** One row of a worksheet. */
	public static class Row {

		public Row(List<Cell> cells) {
			m_Cells = new ArrayList<Cell>(cells);
		}

		public List<Cell> getCells() {
			return m_Cells;
		}

		private final List<Cell> m_Cells;
	}

	/** One cell of a row. */
	public static class Cell {

		public Cell(String value) {
			m_Value = value;
		}

		/** The text of the cell, "" when empty. */
		public String getStringValue() {
			return (m_Value == null) ? "" : m_Value;
		}

		private final String m_Value;
	}

	public Worksheet(String name, List<String> headers, List<Row> rows) {
		m_Name = name;
		m_Headers = new ArrayList<String>(headers);
		m_Rows = new ArrayList<Row>(rows);
	}

	public String getName() {
		return m_Name;
	}

	public List<String> getColumnHeaders() {
		return m_Headers;
	}

	public List<Row> getRows() {
		return m_Rows;
	}

	private final String m_Name;
	private final List<String> m_Headers;
	private final List<Row> m_Rows;
}
