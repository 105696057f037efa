package com.alvator.data2;

/**
 * Finds data sources by name.
 */
public interface DataSourceManager {

	/**
	 * The named data source.
	 *
	 * @param context the manager the lookup started from, so that a data source built from other
	 *            data sources can resolve them through the same manager
	 * @throws DataException if there is no such data source or it cannot be loaded
	 */
	public IDataSource getDataSource(DataSourceManager context, String name) throws DataException;
}
