package com.alvator.data2;

import com.alvator.data2.datasource.DataSourceDefinition;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * A DataSourceManager over one file that holds several data sources: a datasources root element
 * with one datasource child per data source. Data sources are built when first asked for.
 */
public class DSMDataSourceManager implements DataSourceManager {

	public DSMDataSourceManager(File file) throws DataException {
		Document doc;
		try {
			doc = new SAXBuilder().build(file);
		} catch (JDOMException ex) {
			throw new DataException("Can't read " + file + ": " + ex, ex);
		} catch (IOException ex) {
			throw new DataException("Can't read " + file + ": " + ex, ex);
		}
		Element root = doc.getRootElement();
		if (!"datasources".equals(root.getName())) {
			throw new DataException(file + " does not hold data sources");
		}
		for (Element e : root.getChildren()) {
			if ("datasource".equals(e.getName())) {
				String name = e.getAttributeValue(DataSourceDefinition.NAME);
				if (name != null) {
					m_Elements.put(name, e);
				}
			}
		}
	}

	/** The names of the data sources in the file, in file order. */
	public Set<String> getDataSourceNames() {
		return new LinkedHashSet<String>(m_Elements.keySet());
	}

	/**
	 * The named data source of the file. The context is the manager that data sources built from
	 * other data sources resolve them through.
	 */
	@Override
	public IDataSource getDataSource(DataSourceManager context, String name) throws DataException {
		IDataSource ret = m_Loaded.get(name);
		if (ret == null) {
			Element e = m_Elements.get(name);
			if (e == null) {
				throw new DataException("DataSource not found: " + name);
			}
			ret = DataSourceDefinition.load((context == null) ? this : context, e);
			m_Loaded.put(name, ret);
		}
		return ret;
	}

	private final Map<String, Element> m_Elements = new LinkedHashMap<String, Element>();
	private final Map<String, IDataSource> m_Loaded = new LinkedHashMap<String, IDataSource>();
}
