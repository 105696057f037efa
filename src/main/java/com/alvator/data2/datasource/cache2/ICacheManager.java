package com.alvator.data2.datasource.cache2;

/**
 * Holds the cached data of caching data sources, by repository path.
 */
public interface ICacheManager {

	/** Drops everything cached for the data source at the path, so it is read again. */
	public void resetCache(String path);
}
