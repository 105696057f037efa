/*
 * Builds a DataSource bean while parsing its element. Nested param and filter elements go to child
 * delegates, and their finished objects are collected when those elements end.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 *  A SAX delegate for the DataSource bean.
 */
public class DataSourceSAX extends BasicSAXDelegate {

	protected DataSource m_DataSource;
	private String m_Tag;

	public DataSourceSAX() {
		this("datasource");
	}

	public DataSourceSAX(String tag) {
		m_Tag = tag;
		setDataSource(new DataSource());
	}

	public String getTag() {
		return m_Tag;
	}

	protected void setDataSource(DataSource obj) {
		m_DataSource = obj;
	}

	public Object getObject() {
		return m_DataSource;
	}

	protected void doStart(String localName, Attributes atts) {
		// The own tag's attributes are read once; each param or filter start creates a fresh
		// delegate in m_Delegate, replacing the earlier one.
		if ((!m_AttributesInitialized) && localName.equals(m_Tag)) {
			initAttributes(atts);
	    } else if (localName.equals("param")) {
			m_Delegate = new ParameterSAX("param");
		} else if (localName.equals("filter")) {
			m_Delegate = new FilterSAX("filter");
		} else {
			super.doStart(localName, atts);
    	}
	}

	protected void initAttributes(Attributes atts) {
		m_DataSource.setName(atts.getValue("name"));
		m_DataSource.setDataSourceName(atts.getValue("datasource-name"));
		String tabulate = atts.getValue("tabulate");
		// Only the exact string Yes gives true, so tabulate="yes" or "No" gives false; a missing
		// attribute keeps the default true.
		if (tabulate != null)
			m_DataSource.setTabulate("Yes".equals(tabulate));
		super.initAttributes(atts);
	}

	protected void doEnd(String localName) {
		// At a child's end the delegate's object is added; a parameter whose key equals an earlier
		// one replaces it.
		if (localName.equals("param")) {
			Parameter value = (Parameter)m_Delegate.getObject();
			m_DataSource.addParameter(value);
		} else if (localName.equals("filter")) {
			Filter value = (Filter)m_Delegate.getObject();
			m_DataSource.addFilter(value);
		} else {
			super.doEnd(localName);
    	}
	}

}
