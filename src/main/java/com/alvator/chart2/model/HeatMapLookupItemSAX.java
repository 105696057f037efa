/*
 * SAX handler that builds a HeatMapLookupItem from the paint, value and name attributes of its
 * opening element, named "heatmap-lookup-item" by default or by the caller.
 */
package com.alvator.chart2.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class HeatMapLookupItemSAX extends BasicSAXDelegate {
	protected HeatMapLookupItem m_HeatMapLookupItem;

	private String m_Tag;

	public HeatMapLookupItemSAX() {
		this("heatmap-lookup-item");
	}

	public HeatMapLookupItemSAX(String tag) {
		m_Tag = tag;
		setHeatMapLookupItem(new HeatMapLookupItem());
	}

	public String getTag() {
		return m_Tag;
	}

	protected void setHeatMapLookupItem(HeatMapLookupItem obj) {
		m_HeatMapLookupItem = obj;
	}

	public Object getObject() {
		return m_HeatMapLookupItem;
	}

	protected void doStart(String localName, Attributes atts) {
		if (!m_AttributesInitialized && localName.equals(m_Tag))
			initAttributes(atts);
		else
			super.doStart(localName, atts);
	}

	protected void initAttributes(Attributes atts) {
		m_HeatMapLookupItem.setPaint(atts.getValue("paint"));
		// A missing value keeps 0.0. "1e3" parses to 1000.0. Text that is not a number makes
		// Double.parseDouble throw NumberFormatException.
		String value = atts.getValue("value");
		if (value != null)
			m_HeatMapLookupItem.setValue(Double.parseDouble(value));
		// A missing name or paint attribute sets null.
		m_HeatMapLookupItem.setName(atts.getValue("name"));
		super.initAttributes(atts);
	}

	protected void doEnd(String localName) {
		super.doEnd(localName);
	}
}
