package com.alvator.data2.datasource.cache2;

import com.alvator.data2.DataTable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps cached tables in memory. A table is stored under its data source's path and a key for the
 * parameter values it was read with.
 */
public class CacheManager implements ICacheManager {

	public CacheManager() {
	}

	/** The table cached for the path and key, or null. */
	public synchronized DataTable getCache(String path, String key) {
		return m_Tables.get(path + '\n' + key);
	}

	public synchronized void putCache(String path, String key, DataTable table) {
		m_Tables.put(path + '\n' + key, table);
	}

	@Override
	public synchronized void resetCache(String path) {
		String prefix = path + '\n';
		Iterator<String> it = m_Tables.keySet().iterator();
		while (it.hasNext()) {
			if (it.next().startsWith(prefix)) {
				it.remove();
			}
		}
	}

	private final Map<String, DataTable> m_Tables = new HashMap<String, DataTable>();
}
