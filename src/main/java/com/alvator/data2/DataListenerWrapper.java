package com.alvator.data2;

/**
 * Passes every event on to a wrapped listener. Subclasses override the events they watch.
 */
public class DataListenerWrapper implements DataListener {

	public DataListenerWrapper(DataListener dl) {
		m_Listener = dl;
	}

	@Override
	public void startData(IDataSource src) throws DataException {
		m_Listener.startData(src);
	}

	@Override
	public void startGroup(DataGroup group) throws DataException {
		m_Listener.startGroup(group);
	}

	@Override
	public boolean processRecord(DataRecord record) throws DataException {
		return m_Listener.processRecord(record);
	}

	@Override
	public void endGroup(DataGroup group) throws DataException {
		m_Listener.endGroup(group);
	}

	@Override
	public void endData(IDataSource src) throws DataException {
		m_Listener.endData(src);
	}

	private final DataListener m_Listener;
}
