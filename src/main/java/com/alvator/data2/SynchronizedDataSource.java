package com.alvator.data2;

import java.util.List;

/**
 * A DataSource wrapper that serializes calls to pushTo on the wrapped DataSource.
 * 
 */
public class SynchronizedDataSource implements IDataSource {

	/**
	 * Create a new DataSource that wraps the parent DataSource.
	 * 
	 * @param parent
	 *            the parent IDataSource that provides most functionality.
	 */
	public SynchronizedDataSource(IDataSource parent) {
		m_DataSource = parent;
	}

	@Override
	public <T> T getAdapter(Class<T> cls) {
		return m_DataSource.getAdapter(cls);
	}

	@Override
	public String getDescription() {
		return m_DataSource.getDescription();
	}

	@Override
	public String getName() {
		return m_DataSource.getName();
	}

	@Override
	public List<Parameter> getParameters() {
		return m_DataSource.getParameters();
	}

	@Override
	public DataSchema getSchema() {
		return m_DataSource.getSchema();
	}

	@Override
	public String getType() {
		return m_DataSource.getType();
	}

	/**
	 * Only pushTo takes the lock, and it locks this wrapper. Other calls go straight to the
	 * parent, and two wrappers around the same parent do not block each other.
	 */
	@Override
	public synchronized void pushTo(PushContext cxt, DataListener dl)
			throws DataException {
		m_DataSource.pushTo(cxt, dl);
	}

	private final IDataSource m_DataSource;

}
