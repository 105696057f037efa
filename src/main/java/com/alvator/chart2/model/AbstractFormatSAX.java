/*
 * Builds an AbstractFormat from SAX events. The constructor creates an empty bean, the opening
 * tag's "type" attribute is copied into it, and getObject hands the bean back once parsing ends.
 */
package com.alvator.chart2.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class AbstractFormatSAX extends BasicSAXDelegate {
	protected AbstractFormat m_AbstractFormat;
	private String m_Tag;
	public AbstractFormatSAX() {
		this("abstract-format");
	}
	public AbstractFormatSAX(String tag) {
		m_Tag = tag;
		setAbstractFormat(new AbstractFormat());
	}
	public String getTag() {
		return m_Tag;
	}
	protected void setAbstractFormat(AbstractFormat obj) {
		m_AbstractFormat = obj;
	}
	public Object getObject() {
		return m_AbstractFormat;
	}
	/**
	 * Only the first element named by m_Tag sets attributes; any later start, including a repeat
	 * of that same tag, goes to the base delegate.
	 */
	protected void doStart(String localName, Attributes atts) {
		if (!m_AttributesInitialized &&
			localName.equals(m_Tag)) {
			initAttributes(atts);
		} else {
			super.doStart(localName, atts);
		}
	}
	protected void initAttributes(Attributes atts) {
		m_AbstractFormat.setType(atts.getValue("type"));
		super.initAttributes(atts);
	}
	protected void doEnd(String localName) {
		super.doEnd(localName);
	}
}
