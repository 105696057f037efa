/*
 * Keeps IDataCache objects in a map keyed by cache name and creates them through the subclass's
 * newCache methods. getCacheName lets a subclass turn a requested name into the real key. hasCache
 * and getCache apply it, while loadCache, putCache and removeCache use the key exactly as given.
 */
package com.alvator.report2.data;

import com.alvator.data2.DataException;
import com.alvator.data2.DataTable;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractDataCacheManager
    implements IDataCacheManager
{
    public IDataCache loadCache(String dsname, Map<String,String> props)
	throws DataException
    {
	return loadCache(dsname, dsname, props);
    }
    
    /**
     * Always builds a new cache and replaces any entry already stored under cacheName.
     */
    public IDataCache loadCache(String dsname, Object cacheName, Map<String,String> props)
	throws DataException
    {
        IDataCache cache = newCache(dsname, props);
        m_Caches.put(cacheName, cache);
        return cache;
    }

    public abstract Object getCacheName(Object obj);

    public boolean hasCache(Object cacheName)
    {
	cacheName = getCacheName(cacheName);
        return m_Caches.containsKey(cacheName);
    }

    /**
     * On a miss, the cache is loaded with empty properties, using the string form of the raw
     * requested name as the data source name and storing it under that raw name rather than the
     * resolved key.
     */
    public IDataCache getCache(Object cacheName)
	throws DataException
    {
        IDataCache cache = m_Caches.get(getCacheName(cacheName));
	if (cache==null) {
	    cache = loadCache(String.valueOf(cacheName), cacheName, 
			      new HashMap<String,String>());
	}
        return cache;
    }

    public void putCache(Object newCacheName, IDataCache cache)
    {
        m_Caches.put(newCacheName, cache);
    }

    public void putCache(DataTable table)
    {
        m_Caches.put(table.getName(), newCache(table));
    }

    public void removeCache(Object cacheName)
    {
        m_Caches.remove(cacheName);
    }

    protected abstract IDataCache newCache(DataTable table);

    protected abstract IDataCache newCache(String dsname, Map<String,String> props)
	throws DataException;

    protected Map<Object,IDataCache> m_Caches = new HashMap<Object,IDataCache>();
}
