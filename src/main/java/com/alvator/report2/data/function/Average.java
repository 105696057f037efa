/*
 * Averages one column of the holder's table over the root group, the current group, or a running
 * span ending at the current record.
 */
package com.alvator.report2.data.function;

import com.alvator.data2.GroupNode;

public class Average extends Function {

	public Average(IDataHolder sink, int fieldIndex) {
		super(sink, fieldIndex);
	}

	public Object getValueOverAll() {
		return m_DataTable.average(m_DataTable.getGroups(), m_FieldIndex);
	}

	public Object getValueOverGroup() {
		return m_DataTable.average(getGroup(), m_FieldIndex);
	}

	public Object getRunningValueOverAll() {
		return m_DataTable.average(new GroupNode(0, getIndex()), m_FieldIndex);
	}

	public Object getRunningValueOverGroup() {
		// E.g. group start 4, record 7: averages over GroupNode(4, 7).
		return m_DataTable.average(new GroupNode(getGroup().getStart(), getIndex()), m_FieldIndex);
	}
}
