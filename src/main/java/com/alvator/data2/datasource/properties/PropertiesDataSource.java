package com.alvator.data2.datasource.properties;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.FileBasedDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.util.URLLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Reads a Java properties file (or its XML form, for a URL ending in ".xml") as records of two
 * strings, the key and the value, in the order of the file. The URL may refer to parameters.
 */
public class PropertiesDataSource extends FileBasedDataSource {

	public static final String TYPE = "Properties";

	public static final String KEY = "Key";
	public static final String VALUE = "Value";

	public PropertiesDataSource() {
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

	public String getURL() {
		return m_URL;
	}

	public void setURL(String url) {
		m_URL = url;
		setDirty(true);
	}

	/** Always the two string columns Key and Value. */
	@Override
	public DataSchema getSchema() {
		return SCHEMA;
	}

	@Override
	public List<Parameter> getParameters() {
		ArgumentMap map = new ArgumentMap();
		map.extractParameters(m_URL);
		return map.getParameters();
	}

	@Override
	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		String url = (cxt == null) ? ArgumentMap.getDefaultString(m_URL) : cxt.substitute(m_URL);
		final List<String[]> entries = new ArrayList<String[]>();
		Properties props = new Properties() {
			private static final long serialVersionUID = 1L;

			@Override
			public synchronized Object put(Object key, Object value) {
				for (String[] kv : entries) {
					if (kv[0].equals(key)) {
						kv[1] = (String) value;
						return super.put(key, value);
					}
				}
				entries.add(new String[] { (String) key, (String) value });
				return super.put(key, value);
			}
		};
		try {
			InputStream is = URLLoader.getInputStream(url);
			try {
				if (url.toLowerCase().endsWith(".xml")) {
					props.loadFromXML(is);
				} else {
					props.load(is);
				}
			} finally {
				is.close();
			}
		} catch (IOException ex) {
			throw new DataException("Can't read " + url + ": " + ex, ex);
		}
		dl.startData(this);
		try {
			for (String[] kv : entries) {
				if (!dl.processRecord(new DataRecord(SCHEMA, new Object[] { kv[0], kv[1] }))) {
					break;
				}
				if (cxt != null) {
					cxt.throb();
				}
			}
		} finally {
			dl.endData(this);
		}
	}

	private static final DataSchema SCHEMA = new DataSchema(false, new String[] { KEY, VALUE },
		new DataType[] { DataType.STRING, DataType.STRING });

	private String m_Name;
	private String m_Description;
	private String m_URL;
}
