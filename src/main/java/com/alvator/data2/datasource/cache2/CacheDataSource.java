package com.alvator.data2.datasource.cache2;

import com.alvator.arch.Elixir;
import com.alvator.arch.ICachedFile;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.FileBasedDataSource;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.v2.repository.FileObject;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * A data source that reads another one, found by name through its data source manager, once per
 * set of parameter values and then serves the records kept by the cache manager, until the cache
 * is reset or, with a time to live, the kept records are older than that.
 */
public class CacheDataSource extends FileBasedDataSource {

	public static final String TYPE = "Cache2";

	public CacheDataSource() {
	}

	public CacheDataSource(DataSourceManager dsm) {
		m_DSM = dsm;
	}

	@Override
	public String getName() {
		return m_Name;
	}

	public void setName(String name) {
		m_Name = name;
		setDirty(true);
	}

	@Override
	public String getDescription() {
		return m_Description;
	}

	public void setDescription(String desc) {
		m_Description = desc;
		setDirty(true);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	public void setDataSourceManager(DataSourceManager dsm) {
		m_DSM = dsm;
	}

	/** The name (repository path) of the data source whose records are cached. */
	public String getReference() {
		return m_Reference;
	}

	public void setReference(String ref) {
		m_Reference = ref;
		setDirty(true);
	}

	/** How long, in seconds, cached records are kept; 0 keeps them until reset. */
	public long getTimeToLive() {
		return m_TimeToLive;
	}

	public void setTimeToLive(long seconds) {
		m_TimeToLive = seconds;
		setDirty(true);
	}

	/** The data source whose records are cached. */
	public IDataSource getReferencedDataSource() throws DataException {
		if (m_DSM == null) {
			throw new DataException("No data source manager to find " + m_Reference);
		}
		if (m_Reference == null) {
			throw new DataException("No data source referred to by " + m_Name);
		}
		return m_DSM.getDataSource(m_DSM, m_Reference);
	}

	@Override
	public DataSchema getSchema() {
		try {
			return getReferencedDataSource().getSchema();
		} catch (DataException ex) {
			m_Log.warn("Can't find " + m_Reference + ": " + ex.getMessage());
			return null;
		}
	}

	@Override
	public List<Parameter> getParameters() {
		try {
			return getReferencedDataSource().getParameters();
		} catch (DataException ex) {
			return super.getParameters();
		}
	}

	@Override
	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		PushContext c = (cxt == null) ? new DefaultPushContext() : cxt;
		IDataSource ds = getReferencedDataSource();
		String key = key(ds, c);
		String path = path();
		CacheManager cm = cacheManager();
		DataTable table = cm.getCache(path, key);
		long now = System.currentTimeMillis();
		if (table != null && m_TimeToLive > 0) {
			Long at;
			synchronized (m_Times) {
				at = m_Times.get(path + '\n' + key);
			}
			if (at == null || now - at.longValue() > m_TimeToLive * 1000) {
				table = null;
			}
		}
		if (table == null) {
			table = DataTable.build(c, ds);
			cm.putCache(path, key, table);
			synchronized (m_Times) {
				m_Times.put(path + '\n' + key, Long.valueOf(now));
			}
		}
		table.pushTo(c, dl);
	}

	/** The path the cache keeps the records under: the repository file's, else the name. */
	private String path() {
		ICachedFile cf = getAdapter(ICachedFile.class);
		FileObject fo = (cf == null) ? null : cf.getFileObject();
		return (fo != null) ? fo.getPath() : String.valueOf(m_Name);
	}

	/** The values of the parameters the data source uses, sorted by name. */
	private static String key(IDataSource ds, PushContext cxt) {
		Map<String, String> values = new TreeMap<String, String>();
		for (Parameter p : ds.getParameters()) {
			String v = cxt.getParameter(p.getName());
			values.put(p.getName(), (v == null) ? p.getDefaultValue() : v);
		}
		return values.toString();
	}

	private static CacheManager cacheManager() {
		ICacheManager cm = null;
		try {
			cm = Elixir.get(ICacheManager.class);
		} catch (RuntimeException ex) {
			m_Log.debug("No cache manager registered: " + ex);
		}
		if (cm instanceof CacheManager) {
			return (CacheManager) cm;
		}
		synchronized (CacheDataSource.class) {
			if (m_Local == null) {
				m_Local = new CacheManager();
			}
			return m_Local;
		}
	}

	private DataSourceManager m_DSM;
	private String m_Name;
	private String m_Description;
	private String m_Reference;
	private long m_TimeToLive;

	private static CacheManager m_Local;
	private static final Map<String, Long> m_Times = new TreeMap<String, Long>();
	private static final Logger m_Log = Logger.getLogger(CacheDataSource.class);
}
