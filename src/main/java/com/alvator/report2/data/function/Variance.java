/*
 * Variance of one column via DataTable.variance, over the root group, the current group, or a
 * running span ending at the current record index.
 */
package com.alvator.report2.data.function;

import com.alvator.data2.GroupNode;

public class Variance extends Function {

	public Variance(IDataHolder sink, int fieldIndex) {
		super(sink, fieldIndex);
	}

	public Object getValueOverAll() {
		return m_DataTable.variance(m_DataTable.getGroups(), m_FieldIndex);
	}

	public Object getValueOverGroup() {
		return m_DataTable.variance(getGroup(), m_FieldIndex);
	}

	public Object getRunningValueOverAll() {
		return m_DataTable.variance(new GroupNode(0, getIndex()), m_FieldIndex);
	}

	public Object getRunningValueOverGroup() {
		// E.g. group from row 10, record 12: variance over GroupNode(10, 12).
		return m_DataTable.variance(new GroupNode(getGroup().getStart(), getIndex()), m_FieldIndex);
	}
}
