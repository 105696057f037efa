/*
 * Wraps another data source and forwards its descriptive and adapter calls to it, while pushTo
 * puts a counting listener between the parent and the caller's listener. The counter resets a
 * shared index at startData and advances it lazily: after a record it sets a flag, and the
 * increment happens only when the next group or record starts. With three records, the index is 0
 * during the first, 1 during the second and 2 during the third, and it stays 2 after the push
 * ends.
 */
package com.alvator.data2;

import java.util.List;

public class IndexedDataSource implements IIndexedDataSource {

	/**
	 * Create a new DataSource that wraps the parent DataSource and counts the records it pushes.
	 */
	public IndexedDataSource(IDataSource parent) {
		m_Parent = parent;
	}

	@Override
	public String getName() {
		return m_Parent.getName();
	}

	@Override
	public String getDescription() {
		return m_Parent.getDescription();
	}

	@Override
	public String getType() {
		return m_Parent.getType();
	}

	@Override
	public List<Parameter> getParameters() {
		return m_Parent.getParameters();
	}

	@Override
	public DataSchema getSchema() {
		return m_Parent.getSchema();
	}

	@Override
	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		m_Parent.pushTo(cxt, new Counter(dl));
	}

	@Override
	public <T> T getAdapter(Class<T> cls) {
		return m_Parent.getAdapter(cls);
	}

	@Override
	public int getCurrentIndex() {
		return m_CurrentIndex;
	}

	private class Counter extends DataListenerWrapper {

		public Counter(DataListener dl) {
			super(dl);
		}

		@Override
		public void startData(IDataSource src) throws DataException {
			// The count is reset on each push, so every pass starts from zero.
			m_CurrentIndex = 0;
			super.startData(src);
		}

		@Override
		public void startGroup(DataGroup group) throws DataException {
			// A group boundary after a record uses up the pending advance, so the first record of
			// the new group already sees the next index.
			if (m_Advance) {
				m_CurrentIndex++;
				m_Advance = false;
			}
			super.startGroup(group);
		}

		@Override
		public boolean processRecord(DataRecord record) throws DataException {
			if (m_Advance) {
				m_CurrentIndex++;
				m_Advance = false;
			}
			boolean ret = super.processRecord(record);
			m_Advance = true;
			return ret;
		}

		@Override
		public void endData(IDataSource src) throws DataException {
			super.endData(src);
		}

		private boolean m_Advance;

	}

	/**
	 * This is a single field written by the inner Counter, so every push through one wrapper
	 * updates the same value.
	 */
	int m_CurrentIndex;

	private IDataSource m_Parent;
}
