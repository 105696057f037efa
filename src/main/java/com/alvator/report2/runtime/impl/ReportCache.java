/*
 * Maps report names to entries that hold the report weakly, together with its file's modification
 * time taken at put. get returns the report only while it is still reachable and that time is
 * unchanged. Every public method synchronizes on the cache instance, which guards the shared map.
 * An entry found stale is not removed, and it stays until put overwrites it or clear runs.
 */
package com.alvator.report2.runtime.impl;

import com.alvator.report2.raw.model.RawReport;
import com.alvator.v2.repository.FileObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * WeakReference caches RawReport files, the files are from disk.
 * A cached report is not returned once its file's modification time changes.
 * 
 */
public class ReportCache {

	public ReportCache() {
		super();
	}
	
	public synchronized RawReport get(String name) {
		CacheItem item = m_CachedReports.get(name);
		if(item == null)
			return null;
		return item.getReport();
	}

	public synchronized void put(String name, RawReport rr) {
		m_CachedReports.put(name, new CacheItem(rr));
	}

	public synchronized void clear() {
		m_CachedReports.clear();
	}
	
	private Map<String, CacheItem> m_CachedReports = new HashMap<String, CacheItem>();
	
	private static final Logger m_Log = Logger.getLogger(ReportCache.class);

	private class CacheItem {

		public CacheItem(RawReport r) {
			report = new WeakReference<RawReport>(r);
			// A report without a file object records 0, so it compares equal for as long as it
			// still has none.
			lastModified = lastModified(r);
		}
		
		public RawReport getReport() {
			RawReport ret = report.get();
			if(ret != null) {
				long newModified = lastModified(ret);
				// For example, a report stored at 1000 whose file now reads 1500 makes get return
				// null.
				if(newModified != lastModified) {
					if(m_Log.isDebugEnabled()) {
						m_Log.debug("report changed on disk - removing cache: " +
								filename(ret));
					}
					ret = null;
				} else {
					if(m_Log.isDebugEnabled()) {
						m_Log.debug("returning cached report: " + filename(ret));						
					}
				}
			}
	        return ret;
		}
		
		private long lastModified(RawReport r) {
			FileObject fo = r.getFileObject();
			if(fo != null)
				return fo.lastModified();
			else
				return 0;
		}
		
		private String filename(RawReport r) {
			FileObject fo = r.getFileObject();
			if(fo != null)
				return fo.getPath();
			else
				return "";
		}
		
		private WeakReference<RawReport> report;
		private long lastModified;
	}
}
