/*
 * Builds a DataGridType from SAX events. The root tag's attributes set the two flags, and each
 * known child element is handed to its own delegate handler, whose finished object is stored when
 * the matching end tag arrives. Any other element goes to the inherited ChartTypeSAX handling,
 * which shares the same bean through setChartType.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.ControlSourceSAX;

import org.xml.sax.Attributes;

/**
 * Handler class for DataGridType SAX parsing events
 */
public class DataGridTypeSAX extends ChartTypeSAX {

	protected DataGridType m_DataGridType;

	private String m_Tag;

	/**
	 * Construct with default tag name
	 */
	public DataGridTypeSAX() {
		this("data-grid");
	}

	/**
	 * Construct with tag name
	 */
	public DataGridTypeSAX(String tag) {
		m_Tag = tag;
		setDataGridType(new DataGridType());
	}

	/**
	 * Get the tag name
	 */
	public String getTag() {
		return m_Tag;
	}

	/**
	 * Set the DataGridType object
	 */
	protected void setDataGridType(DataGridType obj) {
		m_DataGridType = obj;
		setChartType(obj);
	}

	/**
	 * Get the DataGridType object
	 */
	public Object getObject() {
		return m_DataGridType;
	}

	protected void doStart(String localName, Attributes atts) {
		// Only the matching start tag seen before attributes are initialized reads them; after
		// that, a same-named element falls through to the superclass.
		if (!m_AttributesInitialized && localName.equals(m_Tag)) {
			initAttributes(atts);
		} else if (localName.equals("key-source")) {
			m_Delegate = new ControlSourceSAX("key-source");
		} else if (localName.equals("value-sources")) {
			// ControlSourceListSAX collects each nested control-source element into its list and
			// returns the whole list at the end.
			m_Delegate = new ControlSourceListSAX("value-sources");
		} else if (localName.equals("data-grid-ui")) {
			m_Delegate = new DataGridUiSAX("data-grid-ui");
		} else if (localName.equals("interval-marker")) {
			m_Delegate = new IntervalMarkerSAX("interval-marker");
		} else {
			super.doStart(localName, atts);
		}
	}

	/**
	 * Initialize the attributes
	 */
	protected void initAttributes(Attributes atts) {
		{
			// If the attribute is absent, the flag keeps its current value; if it is present, only
			// the exact string "Yes" gives true, so "yes", "true" or "1" all set it to false.
			String value = atts.getValue("inverted");
			if (value != null) {
				m_DataGridType.setInverted("Yes".equals(value));
			}
		}
		{
			String value = atts.getValue("retain-key-order");
			if (value != null) {
				m_DataGridType.setRetainKeyOrder("Yes".equals(value));
			}
		}
		super.initAttributes(atts);
	}

	protected void doEnd(String localName) {
		if (localName.equals("key-source")) {
			// A repeated key-source, value-sources or data-grid-ui element replaces the earlier
			// object, while interval markers are appended in document order.
			m_DataGridType.setKeySource((ControlSource) m_Delegate.getObject());
		} else if (localName.equals("value-sources")) {
			m_DataGridType.setValueSource((ControlSourceList) m_Delegate.getObject());
		} else if (localName.equals("data-grid-ui")) {
			m_DataGridType.setDataGridUi((DataGridUi) m_Delegate.getObject());
		} else if (localName.equals("interval-marker")) {
			IntervalMarker value = (IntervalMarker) m_Delegate.getObject();
			m_DataGridType.addIntervalMarker(value);
		} else {
			super.doEnd(localName);
		}
	}
}
