/*
 * Builds a HighLowType from SAX start and end events. The opening tag feeds initAttributes, and
 * each known child element gets a fresh sub-parser stored in m_Delegate. On the matching end tag,
 * the delegate's finished object is handed to the bean's setter. Names it does not know go to
 * ChartTypeSAX, which also receives the bean via setChartType, so shared chart state lands in the
 * same object.
 */
package com.alvator.chart2.model;

import org.xml.sax.Attributes;

public class HighLowTypeSAX extends com.alvator.chart2.model.ChartTypeSAX
{
	protected com.alvator.chart2.model.HighLowType m_HighLowType;

	private String m_Tag;
	
	/**
	 * Defaults the element name to "highlow", matching HighLowType.getTagName.
	 */
	public HighLowTypeSAX() {
		this("highlow");
	}
	
	public HighLowTypeSAX(String tag) {
		m_Tag = tag;
		setHighLowType(new com.alvator.chart2.model.HighLowType());
	}
	
	public String getTag() {
		return m_Tag;
	}

	/**
	 * Registers the same instance with the superclass, so both levels of the parser write into one
	 * bean.
	 */
	protected void setHighLowType(com.alvator.chart2.model.HighLowType po_HighLowType)	{
		m_HighLowType = po_HighLowType;
		setChartType(po_HighLowType);
	}

	public Object getObject() {
		return m_HighLowType;
	}

	/**
	 * The own-tag branch fires only while m_AttributesInitialized is false; otherwise a start tag
	 * with that name is tested against the child names instead. Each child name here must match
	 * the strings in doEnd and in HighLowTypeSAXOut for a round trip.
	 */
	protected void doStart(String localName, Attributes attributes) {
		if (m_AttributesInitialized == false && localName.equals(m_Tag)) {
			initAttributes(attributes);
		} else if (localName.equals("date-source")) {
			m_Delegate = new com.alvator.report2.raw.model.ControlSourceSAX("date-source");
		} else if (localName.equals("high-source")) {
			m_Delegate = new com.alvator.report2.raw.model.ControlSourceSAX("high-source");
		} else if (localName.equals("low-source")) {
			m_Delegate = new com.alvator.report2.raw.model.ControlSourceSAX("low-source");
		} else if (localName.equals("open-source")) {
			m_Delegate = new com.alvator.report2.raw.model.ControlSourceSAX("open-source");
		} else if (localName.equals("close-source")) {
			m_Delegate = new com.alvator.report2.raw.model.ControlSourceSAX("close-source");
		} else if (localName.equals("volume-source")) {
			m_Delegate = new com.alvator.report2.raw.model.ControlSourceSAX("volume-source");
		} else if (localName.equals("high-low-ui")) {
			// The UI child is parsed under the name "high-low-ui", passed explicitly because
			// HighLowUiSAX otherwise defaults to "highlow-ui".
			m_Delegate = new com.alvator.chart2.model.HighLowUiSAX("high-low-ui");
		} else {
			super.doStart(localName, attributes);
		}
	}

	protected void initAttributes(Attributes attributes) {
		super.initAttributes(attributes);
	}

	/**
	 * Relies on m_Delegate still holding the sub-parser created in doStart for this same element;
	 * each cast throws ClassCastException if that sub-parser produced another type.
	 */
	protected void doEnd(String localName) {
		if (localName.equals("date-source")) {
			m_HighLowType.setDateSource((com.alvator.report2.raw.model.ControlSource)m_Delegate.getObject());
		} else if (localName.equals("high-source")) {
			m_HighLowType.setHighSource((com.alvator.report2.raw.model.ControlSource)m_Delegate.getObject());
		} else if (localName.equals("low-source")) {
			m_HighLowType.setLowSource((com.alvator.report2.raw.model.ControlSource)m_Delegate.getObject());
		} else if (localName.equals("open-source")) {
			m_HighLowType.setOpenSource((com.alvator.report2.raw.model.ControlSource)m_Delegate.getObject());
		} else if (localName.equals("close-source")) {
			m_HighLowType.setCloseSource((com.alvator.report2.raw.model.ControlSource)m_Delegate.getObject());
		} else if (localName.equals("volume-source")) {
			m_HighLowType.setVolumeSource((com.alvator.report2.raw.model.ControlSource)m_Delegate.getObject());
		} else if (localName.equals("high-low-ui")) {
			m_HighLowType.setHighLowUi((com.alvator.chart2.model.HighLowUi)m_Delegate.getObject());
		} else {
			super.doEnd(localName);
		}
	}
}
