package com.alvator.data2.datasource.discard;

import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.data2.SchemaBuilder;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Passes on the records of a parent data source without the columns named in the discard set.
 */
public class DiscardDataSource implements IDataSource {

	public DiscardDataSource(String name, IDataSource parent) {
		m_Name = name;
		m_Parent = parent;
	}

	/** The names of the columns to leave out; null leaves out none. */
	public void setDiscardSet(Set<String> discard) {
		m_Discard = (discard == null) ? Collections.<String> emptySet() : new HashSet<String>(discard);
	}

	@Override
	public <T> T getAdapter(Class<T> cls) {
		if (cls.isInstance(this)) {
			return cls.cast(this);
		}
		return (m_Parent == null) ? null : m_Parent.getAdapter(cls);
	}

	@Override
	public String getName() {
		return m_Name;
	}

	@Override
	public String getDescription() {
		return (m_Parent == null) ? "" : m_Parent.getDescription();
	}

	@Override
	public String getType() {
		return "Discard";
	}

	@Override
	public List<Parameter> getParameters() {
		return (m_Parent == null) ? Collections.<Parameter> emptyList() : m_Parent.getParameters();
	}

	@Override
	public DataSchema getSchema() {
		return (m_Parent == null) ? null : reduce(m_Parent.getSchema());
	}

	private DataSchema reduce(DataSchema in) {
		if (in == null || m_Discard.isEmpty()) {
			return in;
		}
		SchemaBuilder sb = new SchemaBuilder(in);
		sb.discard(m_Discard);
		return sb.getSchema();
	}

	@Override
	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		if (m_Parent == null) {
			throw new DataException("No data source to discard columns from in " + m_Name);
		}
		m_Parent.pushTo(cxt, new Listener(dl));
	}

	/** Copies the kept columns of each record into a record of the reduced schema. */
	private class Listener implements DataListener {

		Listener(DataListener dl) {
			m_Next = dl;
		}

		@Override
		public void startData(IDataSource src) throws DataException {
			DataSchema in = src.getSchema();
			m_Schema = reduce(in);
			m_Map = new int[m_Schema.getColumnCount()];
			for (int i = 0; i < m_Map.length; i++) {
				m_Map[i] = in.getColumnIndex(m_Schema.getColumnName(i));
			}
			m_Next.startData(DiscardDataSource.this);
		}

		@Override
		public void startGroup(DataGroup group) throws DataException {
			m_Next.startGroup(group);
		}

		@Override
		public boolean processRecord(DataRecord record) throws DataException {
			Object[] data = new Object[m_Map.length];
			for (int i = 0; i < m_Map.length; i++) {
				data[i] = record.getData(m_Map[i]);
			}
			return m_Next.processRecord(new DataRecord(m_Schema, data));
		}

		@Override
		public void endGroup(DataGroup group) throws DataException {
			m_Next.endGroup(group);
		}

		@Override
		public void endData(IDataSource src) throws DataException {
			m_Next.endData(DiscardDataSource.this);
		}

		private final DataListener m_Next;
		private DataSchema m_Schema;
		private int[] m_Map;
	}

	@Override
	public String toString() {
		return m_Name;
	}

	private final String m_Name;
	private final IDataSource m_Parent;
	private Set<String> m_Discard = Collections.emptySet();
}
