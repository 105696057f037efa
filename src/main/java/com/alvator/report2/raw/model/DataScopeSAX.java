/*
 * Builds a DataScope bean while a SAX parser walks its element; the bean exists from construction,
 * and getObject hands back that same instance.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 *  A SAX delegate for the DataScope bean.
 */
public class DataScopeSAX extends BasicSAXDelegate {

	protected DataScope m_DataScope;
	private String m_Tag;

	public DataScopeSAX() {
		this("datascope");
	}

	public DataScopeSAX(String tag) {
		m_Tag = tag;
		setDataScope(new DataScope());
	}

	public String getTag() {
		return m_Tag;
	}

	protected void setDataScope(DataScope obj) {
		m_DataScope = obj;
	}

	public Object getObject() {
		return m_DataScope;
	}

	protected void doStart(String localName, Attributes atts) {
		// Attributes are read only on the first start of this delegate's own tag; any other start
		// event goes to the base class.
		if ((!m_AttributesInitialized) && localName.equals(m_Tag)) {
			initAttributes(atts);
		} else {
			super.doStart(localName, atts);
	    }
	}

	protected void initAttributes(Attributes atts) {
		// An absent attribute passes null to the setters, which trim only non-null values.
		m_DataScope.setDataSourceName(atts.getValue("datasource-name"));
		m_DataScope.setRange(atts.getValue("range"));
		super.initAttributes(atts);
	}

	protected void doEnd(String localName) {
		super.doEnd(localName);
	}

}
