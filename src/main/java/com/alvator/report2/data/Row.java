/*
 * Holds one record as a fixed-length array of column values; indexes run from 0 to noofcolumn - 1.
 */
package com.alvator.report2.data;

public final class Row {

	public Row(int noofcolumn) {
		m_Fields = new Object[noofcolumn];
	}

	public void setValueAt(int column, Object obj) {
		m_Fields[column] = obj;
	}

	public Object getValueAt(int index) {
		return m_Fields[index];
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < m_Fields.length; i++) {
			// Values a and 1 print as "a,1,", with a trailing comma.
			sb.append(m_Fields[i]).append(",");
		}

		return sb.toString();
	}
	
	protected Object [] getValues() {
		return m_Fields;
	}

	private Object[] m_Fields;
}
