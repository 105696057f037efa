package com.alvator.report2;

import com.alvator.arch.IDisposable;

import java.awt.Image;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class RenderContext implements RenderConstants, IDisposable {
	
	/**
	 * A supplied map is used directly and shared with the caller; null gives a private map.
	 */
	protected RenderContext(Map<String, Object> cache) {
		if (cache != null) {
			m_Cache = cache;
		} else {
			m_Cache = new HashMap<String, Object>();
		}
	}
	
	/**
	 * Add an object to the cache.
	 * 
	 * @param key lookup key
	 * @param value value to cache
	 */
	public void setCache(String key, Object value) {
		m_Cache.put(key, value);
	}
	
	public Object getCache(String key) {
		return m_Cache.get(key);
	}
	
	/**
	 * The cache is null afterwards, so setCache and getCache must not be called again.
	 */
	public void dispose() {
		disposeCache();
		m_Cache.clear();
		m_Cache = null;
	}
	
	/**
	 * Flush any cached images.
	 */
	public void disposeCache() {
		// Only Image values are flushed, and all entries stay in the map.
		for (Iterator<?> it = m_Cache.values().iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof Image) {
				((Image) o).flush();
			}
		}
	}
	
	protected Map<String, Object> m_Cache;
	
}
