/*
 * Counts entries of one column via DataTable.count over the root group, the current group, or a
 * running span ending at the current record.
 */
package com.alvator.report2.data.function;

import com.alvator.data2.GroupNode;

public class Count extends Function {

	public Count(IDataHolder sink, int fieldIndex) {
		super(sink, fieldIndex);
	}

	public Object getValueOverAll() {
		return m_DataTable.count(m_DataTable.getGroups(), m_FieldIndex);
	}

	public Object getValueOverGroup() {
		return m_DataTable.count(getGroup(), m_FieldIndex);
	}

	public Object getRunningValueOverAll() {
		// At record 6 this counts over GroupNode(0, 6).
		return m_DataTable.count(new GroupNode(0, getIndex()), m_FieldIndex);
	}

	public Object getRunningValueOverGroup() {
		return m_DataTable.count(new GroupNode(getGroup().getStart(), getIndex()), m_FieldIndex);
	}
}
