package com.alvator.data2.values;

import com.alvator.ensemble.I18N;
import com.alvator.ui.table.ElxTableModel;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;

/**
 * Rows of named statistics: the name (a string key, shown translated) and the value.
 */
public class ColumnInfoModel extends ElxTableModel {

	public ColumnInfoModel() {
		super(I18N.ENSEMBLE, COLUMNS);
	}

	/** Appends a row; the name is looked up in the ensemble strings, falling back to the key. */
	public void addInfo(String key, Object value) {
		String name;
		try {
			name = I18N.ENSEMBLE.getString(key);
		} catch (MissingResourceException ex) {
			name = key;
		}
		m_Names.add(name);
		m_Values.add(value);
		fireTableRowsInserted(m_Names.size() - 1, m_Names.size() - 1);
	}

	@Override
	public int getRowCount() {
		return m_Names.size();
	}

	@Override
	public Object getValueAt(int row, int col) {
		return (col == 0) ? m_Names.get(row) : m_Values.get(row);
	}

	private static final String[] COLUMNS = { "ColumnInfoModel.NAME", "ColumnInfoModel.VALUE" };

	private final List<String> m_Names = new ArrayList<String>();
	private final List<Object> m_Values = new ArrayList<Object>();

	private static final long serialVersionUID = 1L;
}
