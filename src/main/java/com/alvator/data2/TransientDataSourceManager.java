package com.alvator.data2;

/**
 * A DataSourceManager that can also hold data sources that exist only in memory.
 */
public interface TransientDataSourceManager {

	/** Registers the source and gives the generated name it can be found under. */
	public String addTempDataSource(IDataSource src);

	public boolean isTempDataSource(String name);

	/** The temporary source of that name, or null. */
	public IDataSource getTempDataSource(String name);

	public void removeTempDataSource(String name);
}
