/*
 * Base for column aggregates: subclasses pass m_FieldIndex and a GroupNode span to the DataTable,
 * taking the current group and record index from an IDataHolder.
 */
package com.alvator.report2.data.function;

import com.alvator.data2.DataTable;
import com.alvator.data2.GroupNode;

public abstract class Function {
	
	public static final Function NULL = new Null();

	protected Function() {
	}

	/**
	 * The sink must be non-null: its table is read here and cached.
	 */
	public Function(IDataHolder sink, int fieldIndex) {
		m_DataSink = sink;
		m_DataTable = sink.getDataTable();
		m_FieldIndex = fieldIndex;
	}

	public abstract Object getValueOverAll();

	public abstract Object getValueOverGroup();

	public abstract Object getRunningValueOverAll();

	public abstract Object getRunningValueOverGroup();

	/**
	 * Without a holder the group spans all rows, from 0 to getRecordCount(), and getIndex gives 0.
	 */
	protected GroupNode getGroup() {
		if (m_DataSink != null) {
			return m_DataSink.getGroup();
		}

		return new GroupNode(0, m_DataTable.getRecordCount());
	}

	protected int getIndex() {
		if (m_DataSink != null) {
			return m_DataSink.getRecordIndex();
		}

		return 0;
	}

	public interface IDataHolder {

		public GroupNode getGroup();

		public int getRecordIndex();

		public DataTable getDataTable();
	}

	protected DataTable m_DataTable;
	protected int m_FieldIndex;

	private IDataHolder m_DataSink;
}
