package com.alvator.report2.data;

import com.alvator.data2.DataException;
import com.alvator.data2.DataTable;

import java.util.Map;

/**
 * Keeps the data caches of a render, by cache name. A cache name may be derived from the name
 * asked for (see getCacheName).
 */
public interface IDataCacheManager
{
    /**
     * Loads the data source into a cache stored under the data source name.
     */
    public IDataCache loadCache(String dsname, Map<String,String> props) throws DataException;

    /**
     * Loads the data source into a cache stored under the given cache name.
     */
    public IDataCache loadCache(String dsname, Object cacheName, Map<String,String> props)
        throws DataException;

    /**
     * The name under which the cache for the given name is kept.
     */
    public Object getCacheName(Object obj);

    public boolean hasCache(Object cacheName);

    public IDataCache getCache(Object cacheName) throws DataException;

    public void putCache(Object cacheName, IDataCache cache);

    /**
     * Stores a cache of the table under the table's name.
     */
    public void putCache(DataTable table);

    public void removeCache(Object cacheName);
}
