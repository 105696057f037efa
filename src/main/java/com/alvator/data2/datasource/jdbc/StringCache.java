package com.alvator.data2.datasource.jdbc;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one shared instance for equal strings, so values read repeatedly from a database
 * take memory once.
 */
public class StringCache {

	public StringCache() {
	}

	/** The shared instance equal to s; null gives null. */
	public String get(String s) {
		if (s == null) {
			return null;
		}
		String ret = m_Cache.get(s);
		if (ret == null) {
			m_Cache.put(s, s);
			ret = s;
		}
		return ret;
	}

	private final Map<String, String> m_Cache = new HashMap<String, String>();
}
