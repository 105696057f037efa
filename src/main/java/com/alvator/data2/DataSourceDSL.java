package com.alvator.data2;

/**
 * Resolves the data sources a data source's parameters look up values from. A data source that
 * holds data sources of its own (one that adapts to DataSourceManager) answers for them; for any
 * other name the result is null, so callers fall back to the global DataSourceManager.
 */
public class DataSourceDSL implements ParameterUtil.DSLookup {

	public DataSourceDSL(IDataSource ds) {
		m_DataSource = ds;
	}

	@Override
	public IDataSource getDataSource(String name) throws DataException {
		if (m_DataSource == null) {
			return null;
		}
		DataSourceManager dsm = m_DataSource.getAdapter(DataSourceManager.class);
		if (dsm != null) {
			try {
				return dsm.getDataSource(dsm, name);
			} catch (DataException e) {
				return null;
			}
		}
		return null;
	}

	private final IDataSource m_DataSource;
}
