/*
 * Finds the largest value of one column via DataTable.max, over the root group, the current group,
 * or a running span up to the current record.
 */
package com.alvator.report2.data.function;

import com.alvator.data2.GroupNode;

public class Max extends Function {

	public Max(IDataHolder sink, int fieldIndex) {
		super(sink, fieldIndex);
	}

	public Object getValueOverAll() {
		return m_DataTable.max(m_DataTable.getGroups(), m_FieldIndex);
	}

	public Object getValueOverGroup() {
		return m_DataTable.max(getGroup(), m_FieldIndex);
	}

	public Object getRunningValueOverAll() {
		return m_DataTable.max(new GroupNode(0, getIndex()), m_FieldIndex);
	}

	public Object getRunningValueOverGroup() {
		// Starts at the current group's start row.
		return m_DataTable.max(new GroupNode(getGroup().getStart(), getIndex()), m_FieldIndex);
	}
}
