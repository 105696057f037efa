package com.alvator.data2.datasource;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.FileBasedDataSource;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A data source that reads another one, found by name through its data source manager, giving
 * it parameter values of its own. Each value may refer to this data source's parameters, so a
 * reference can rename or fix the parameters of the data source it refers to.
 */
public class RefDataSource extends FileBasedDataSource {

	public static final String TYPE = "Ref";

	public RefDataSource() {
	}

	public RefDataSource(DataSourceManager dsm) {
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

	public DataSourceManager getDataSourceManager() {
		return m_DSM;
	}

	public void setDataSourceManager(DataSourceManager dsm) {
		m_DSM = dsm;
	}

	/** The name (repository path) of the data source referred to. */
	public String getReference() {
		return m_Reference;
	}

	public void setReference(String ref) {
		m_Reference = ref;
		setDirty(true);
	}

	/** The parameter values given to the data source referred to, by parameter name. */
	public Map<String, String> getParameterValues() {
		return m_Values;
	}

	public void setParameterValues(Map<String, String> values) {
		m_Values = new LinkedHashMap<String, String>(values);
		setDirty(true);
	}

	/** The data source referred to. */
	public IDataSource getReferencedDataSource() throws DataException {
		if (m_DSM == null) {
			throw new DataException("No data source manager to find " + m_Reference);
		}
		if (m_Reference == null) {
			throw new DataException("No data source referred to by " + m_Name);
		}
		return m_DSM.getDataSource(m_DSM, m_Reference);
	}

	/** The schema of the data source referred to, or null when it cannot be found. */
	@Override
	public DataSchema getSchema() {
		try {
			return getReferencedDataSource().getSchema();
		} catch (DataException ex) {
			m_Log.warn("Can't find " + m_Reference + ": " + ex.getMessage());
			return null;
		}
	}

	/** The parameters the values given to the data source referred to use. */
	@Override
	public List<Parameter> getParameters() {
		ArgumentMap map = new ArgumentMap();
		for (String v : m_Values.values()) {
			map.extractParameters(v);
		}
		return map.getParameters();
	}

	@Override
	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		IDataSource ds = getReferencedDataSource();
		PushContext parent = (cxt == null) ? new DefaultPushContext() : cxt;
		Map<String, String> values = new LinkedHashMap<String, String>(parent.getParameters());
		for (Map.Entry<String, String> e : m_Values.entrySet()) {
			values.put(e.getKey(), parent.substitute(e.getValue()));
		}
		ds.pushTo(parent.subContext(values), dl);
	}

	private DataSourceManager m_DSM;
	private String m_Name;
	private String m_Description;
	private String m_Reference;
	private Map<String, String> m_Values = new LinkedHashMap<String, String>();

	private static final Logger m_Log = Logger.getLogger(RefDataSource.class);
}
