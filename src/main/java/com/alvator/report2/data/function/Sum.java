/*
 * Totals one column via DataTable.sum over the root group, the current group, or a running span
 * ending at the current record.
 */
package com.alvator.report2.data.function;

import com.alvator.data2.GroupNode;

public class Sum extends Function {

	public Sum(IDataHolder sink, int fieldIndex) {
		super(sink, fieldIndex);
	}

	public Object getValueOverAll() {
		return m_DataTable.sum(m_DataTable.getGroups(), m_FieldIndex);
	}

	public Object getValueOverGroup() {
		return m_DataTable.sum(getGroup(), m_FieldIndex);
	}

	public Object getRunningValueOverAll() {
		// At record 3 this sums over GroupNode(0, 3).
		return m_DataTable.sum(new GroupNode(0, getIndex()), m_FieldIndex);
	}

	public Object getRunningValueOverGroup() {
		return m_DataTable.sum(new GroupNode(getGroup().getStart(), getIndex()), m_FieldIndex);
	}
}
