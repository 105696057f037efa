package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.ControlSourceSAX;
import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * Handler class for ControlSourceList SAX parsing events
 */
public class ControlSourceListSAX extends BasicSAXDelegate {

	protected ControlSourceList m_ControlSourceList;

	private String m_Tag;

	/**
	 * Construct with default tag name
	 */
	public ControlSourceListSAX() {
		this("");
	}

	/**
	 * Construct with tag name
	 */
	public ControlSourceListSAX(String tag) {
		m_Tag = tag;
		setControlSourceList(new ControlSourceList());
	}

	/**
	 * Get the tag name
	 */
	public String getTag() {
		return m_Tag;
	}

	/**
	 * Set the ControlSourceList object
	 */
	protected void setControlSourceList(ControlSourceList obj) {
		m_ControlSourceList = obj;
	}

	/**
	 * Get the ControlSourceList object
	 */
	public Object getObject() {
		return m_ControlSourceList;
	}

	protected void doStart(String localName, Attributes atts) {
		// The list element itself only supplies attributes; each nested control-source is read by
		// its own delegate.
		if (localName.equals("value-sources")) {
			initAttributes(atts);
		} else if (localName.equals("control-source")) {
			// A new delegate is created for every entry, so each control-source element yields a
			// separate ControlSource object.
			m_Delegate = new ControlSourceSAX("control-source");
		} else {
			super.doStart(localName, atts);
		}
	}

	/**
	 * Initialize the attributes
	 */
	protected void initAttributes(Attributes atts) {
		super.initAttributes(atts);
	}

	protected void doEnd(String localName) {
		if (localName.equals("control-source")) {
			// The entry is appended on its closing tag, once the delegate has read it fully, so
			// document order is kept.
			ControlSource value = (ControlSource) m_Delegate.getObject();
			m_ControlSourceList.addControlSource(value);
		} else {
			super.doEnd(localName);
		}
	}
}
