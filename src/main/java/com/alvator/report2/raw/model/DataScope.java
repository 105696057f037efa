package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

/**
 * A data scope.
 */
public class DataScope  implements IBean {

public static final String RANGE_ALL = "All";
public static final String RANGE_GROUP = "Group";
public static final String RANGE_RECORD = "Record";

    /**
     * A new scope starts as "Record", the same value as RANGE_RECORD. Parsing without a range
     * attribute replaces this with null.
     */
    protected String m_Range = "Record";

	public String getTagName() {
		return "datascope";
	}

	protected boolean m_IsLoaded;

	public void loaded() {
		m_IsLoaded = true;
	}

	public void dispose() {
	}

	public void copyAttrs(Element out) {
		if (m_DataSourceName != null)
			out.setAttribute("datasource-name", m_DataSourceName);
		// A null range writes no attribute, so the value is not restored when read back.
		if (m_Range != null)
			out.setAttribute("range", m_Range);
	}

	/**
	 * The copy is created through getClass(), so a subclass gets its own type, and that type needs
	 * an accessible no-arg constructor. Only the two string fields are copied.
	 */
	public Object shallowCopy() throws InstantiationException, IllegalAccessException {
		DataScope copy = (DataScope)getClass().newInstance();
		copy.m_DataSourceName = m_DataSourceName;
		copy.m_Range = m_Range;
		return copy;
	}

protected String m_DataSourceName;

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
	// Null is stored as null. Other values are stored trimmed, e.g. " Orders " becomes "Orders".
	if (m_DataSourceName != null)
		m_DataSourceName = m_DataSourceName.trim();
}
/**
 * Returns the range.<br>
 * The possible values are 'Record', 'All' and 'Group'.
 * @return the range
 * @see #setRange(String)
 */
public String getRange() {
	return m_Range;
}
/**
 * Sets the range.
 * @param range the range
 * @see #getRange()
 */
public void setRange(String range) {
	m_Range = range;
	if (m_Range != null)
		m_Range = m_Range.trim();
}
	/**
	 * Unlike shallowCopy, this always builds a plain DataScope, even when called on a subclass.
	 */
	public DataScope deepCopy() {
		DataScope copy = new DataScope();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(DataScope copy) {
		copy.m_DataSourceName = m_DataSourceName;
		copy.m_Range = m_Range;
	}

    private static Logger m_Log = Logger.getLogger(DataScope.class);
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
