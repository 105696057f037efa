/*
 * Holds one data source definition: a name, the name of the data source it refers to, a tabulate
 * flag that defaults to true, parameters keyed by each parameter's key, and an ordered list of
 * filters. The loaded and dispose calls are passed down to every parameter and filter. The copies
 * differ: shallowCopy copies only the three scalar fields, while deepCopy also deep-copies each
 * child.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A data source.
 */
public class DataSource  implements IBean {

public DataSource() {
}

	public String getTagName() {
		return "datasource";
	}

	protected boolean m_IsLoaded;

	/**
	 * Marks this bean loaded and then each child; both collections are used without null checks,
	 * so this relies on dispose not having run.
	 */
	public void loaded() {
		m_IsLoaded = true;
		{
			for (IBean bean : m_Parameter.values()) {
				bean.loaded();
			}
		}
		{
			Iterator it = m_Filter.iterator();
			while (it.hasNext())
				((IBean)it.next()).loaded();
		}
	}

	/**
	 * Disposes each child and then sets both collections to null; after that, any add, get or
	 * count call on this bean throws NullPointerException.
	 */
	public void dispose() {
		if (m_Parameter != null) {
			for (IBean bean : m_Parameter.values()) {
				bean.dispose();
			}
		}
		m_Parameter = null;
		if (m_Filter != null) {
	    	Iterator it = m_Filter.iterator();
	    	while (it.hasNext())
	    		((IBean)it.next()).dispose();
		}
		m_Filter = null;
	}

	public void copyAttrs(Element out) {
		if (m_Name != null)
			out.setAttribute("name", m_Name);
		if (m_DataSourceName != null)
			out.setAttribute("datasource-name", m_DataSourceName);
		// tabulate is always written, as Yes or No, while the two name attributes are skipped when
		// null.
		out.setAttribute("tabulate", m_Tabulate ? "Yes" : "No");
	}

	public Object shallowCopy() throws InstantiationException, IllegalAccessException {
		// getClass keeps the runtime subclass and needs a public no-argument constructor; the copy
		// keeps the empty collections from the field initializers instead of copies of these.
		DataSource copy = (DataSource)getClass().newInstance();
		copy.m_Name = m_Name;
		copy.m_DataSourceName = m_DataSourceName;
		copy.m_Tabulate = m_Tabulate;
		return copy;
	}

public DataSource(String name) {
	this();
	setName(name);
}
public String toString() {
	return m_Name;
}
//--------------------------------------------------------------------------
//parameter
//--------------------------------------------------------------------------
public void addParameter(Parameter parameter) {
	// Parameters are keyed by getKey, so a second parameter with an equal key replaces the first;
	// removal also goes by key and drops whichever parameter holds that key.
	String key = parameter.getKey();
	m_Parameter.put(key, parameter);
}
public void removeParameter(Parameter parameter) {
	String key = parameter.getKey();
	m_Parameter.remove(key);
}
public Parameter getParameter(String key) {
	return m_Parameter.get(key);
}
public Iterator<Parameter> getParameterIterator() {
	return m_Parameter.values().iterator();
}
public int getParameterCount() {
	return m_Parameter.size();
}
/**
 * Returns the live map, not a copy, so changes made through it change this bean.
 */
public Map<String,Parameter> getParameterMap() {
	return m_Parameter;
}
public void setParameterMap(Map<String,Parameter> map) {
	m_Parameter = map;
}

//--------------------------------------------------------------------------
//filter
//--------------------------------------------------------------------------
public void addFilter(Filter filter) {
	// Filters keep insertion order and duplicates are allowed; removeFilter matches by equals and
	// drops only the first match.
	m_Filter.add(filter);
}
public void addFilter(int idx, Filter filter) {
	m_Filter.add(idx, filter);
}
public void addAllFilters(Collection<Filter> collection) {
	m_Filter.addAll(collection);
}
public int indexOfFilter(Filter filter) {
	return m_Filter.indexOf(filter);
}
public void removeFilter(Filter filter) {
	m_Filter.remove(filter);
}
public void removeAllFilters(Collection collection) {
	m_Filter.removeAll(collection);
}
public void removeAllFilters() {
	m_Filter.clear();
}
public Filter getFilter(int idx) {
	return m_Filter.get(idx);
}
public int getFilterCount() {
	return m_Filter.size();
}
public Iterator<Filter> getFilterIterator() {
	return m_Filter.iterator();
}
public List<Filter> getFilterList() {
	return m_Filter;
}
public void setFilterList(List<Filter> list) {
	m_Filter = list;
}
//--------------------------------------------------------------------------
//properties
//--------------------------------------------------------------------------
/**
 * Returns the name.
 * @return the name
 * @see #setName(String)
 */
public String getName() {
	return m_Name;
}
/**
 * Sets the name.
 * @param name the name
 * @see #getName()
 */
public void setName(String name) {
	// For example, ' sales ' is stored as 'sales'; null stays null.
	m_Name = name;
	if (m_Name != null)
		m_Name = m_Name.trim();
}
/**
 * Returns the data source name.
 * @return the data source name
 * @see #setDataSourceName(String)
 */
public String getDataSourceName() {
	return m_DataSourceName;
}
/**
 * Sets the data source name.
 * @param dataSourceName the data source name
 * @see #getDataSourceName()
 */
public void setDataSourceName(String dataSourceName) {
	m_DataSourceName = dataSourceName;
	if (m_DataSourceName != null)
		m_DataSourceName = m_DataSourceName.trim();
}
/**
 * Returns whether the data source is tabulated.
 * @return whether the data source is tabulated
 * @see #setTabulate(boolean)
 */
public boolean isTabulate() {
	return m_Tabulate;
}
/**
 * Sets whether the data source is tabulated.
 * @param tabulate whether the data source is tabulated
 * @see #isTabulate()
 */
public void setTabulate(boolean tabulate) {
	m_Tabulate = tabulate;
}
//--------------------------------------------------------------------------
//members
//--------------------------------------------------------------------------
protected Map<String,Parameter> m_Parameter = new HashMap<String,Parameter>();
protected List<Filter> m_Filter = new ArrayList<Filter>();
protected String m_Name;
protected String m_DataSourceName;
/**
 * Defaults to true, so a bean whose tabulate is never set counts as tabulated.
 */
protected boolean m_Tabulate = true;
//--------------------------------------------------------------------------
//copy support
//--------------------------------------------------------------------------
	public DataSource deepCopy() {
		// Always builds a plain DataSource, whatever the runtime class of this bean.
		DataSource copy = new DataSource();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(DataSource copy) {
		copy.m_Name = m_Name;
		copy.m_DataSourceName = m_DataSourceName;
		copy.m_Tabulate = m_Tabulate;
		// The copy gets fresh collections before anything is added, so it never shares children
		// with this bean; each parameter copy is re-added under its own key.
		copy.m_Parameter = new HashMap<String,Parameter>();
		for (Map.Entry<String,Parameter> e : m_Parameter.entrySet())
			copy.addParameter(e.getValue().deepCopy());

		copy.m_Filter = new ArrayList<Filter>();
		for (Filter e : m_Filter)
    		copy.addFilter(e.deepCopy());
	}

    private static Logger m_Log = Logger.getLogger(DataSource.class);
    protected static void logError(String msg) {
        m_Log.error(msg);
    }
    protected static void logError(String msg, Throwable t) {
        m_Log.error(msg, t);
    }
    protected static void logInfo(String msg) {
        m_Log.info(msg);
    }
	public static boolean isHidden(String methodName) {
		return false;
	}

}
