/*
 * Standard deviation of one column via DataTable.standardDeviation, over the root group, the
 * current group, or a running span ending at the current record index.
 */
package com.alvator.report2.data.function;

import com.alvator.data2.GroupNode;

public class StandardDeviation extends Function {

	public StandardDeviation(IDataHolder sink, int fieldIndex) {
		super(sink, fieldIndex);
	}

	public Object getValueOverAll() {
		return m_DataTable.standardDeviation(m_DataTable.getGroups(), m_FieldIndex);
	}

	public Object getValueOverGroup() {
		return m_DataTable.standardDeviation(getGroup(), m_FieldIndex);
	}

	public Object getRunningValueOverAll() {
		return m_DataTable.standardDeviation(new GroupNode(0, getIndex()), m_FieldIndex);
	}

	public Object getRunningValueOverGroup() {
		// The running span starts at the current group's first row, not row 0.
		return m_DataTable.standardDeviation(new GroupNode(getGroup().getStart(), getIndex()), m_FieldIndex);
	}
}
