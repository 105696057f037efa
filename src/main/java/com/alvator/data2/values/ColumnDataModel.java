package com.alvator.data2.values;

import com.alvator.ensemble.I18N;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of distinct values with the number of times each occurs.
 */
public class ColumnDataModel extends ElxTableModel {

	public ColumnDataModel() {
		super(I18N.ENSEMBLE, COLUMNS);
	}

	/** Appends a row for a value (second) and its count (first). */
	public void addData(Pair<Long, String> pair) {
		m_Rows.add(pair);
		fireTableRowsInserted(m_Rows.size() - 1, m_Rows.size() - 1);
	}

	/** The values in row order. */
	public List<String> getValues() {
		List<String> ret = new ArrayList<String>(m_Rows.size());
		for (Pair<Long, String> p : m_Rows) {
			ret.add(p.second);
		}
		return ret;
	}

	@Override
	public int getRowCount() {
		return m_Rows.size();
	}

	@Override
	public Object getValueAt(int row, int col) {
		Pair<Long, String> p = m_Rows.get(row);
		return (col == 0) ? p.second : p.first;
	}

	private static final String[] COLUMNS = { "ColumnDataModel.VALUE", "ColumnDataModel.COUNT" };

	private final List<Pair<Long, String>> m_Rows = new ArrayList<Pair<Long, String>>();

	private static final long serialVersionUID = 1L;
}
