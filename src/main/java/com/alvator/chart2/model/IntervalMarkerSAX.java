/*
 * Builds an IntervalMarker from SAX events. The marker's own tag supplies the scalar attributes,
 * and outline-stroke, stroke and label child elements each get a sub-parser whose result is stored
 * on the matching end tag. Unknown names go to AbstractUiSAX, which shares the bean via
 * setAbstractUi.
 */
package com.alvator.chart2.model;

import org.xml.sax.Attributes;

public class IntervalMarkerSAX extends com.alvator.chart2.model.AbstractUiSAX
{
	protected com.alvator.chart2.model.IntervalMarker m_IntervalMarker;

	private String m_Tag;
	
	public IntervalMarkerSAX() {
		this("interval-marker");
	}
	
	public IntervalMarkerSAX(String tag) {
		m_Tag = tag;
		setIntervalMarker(new com.alvator.chart2.model.IntervalMarker());
	}
	
	public String getTag() {
		return m_Tag;
	}

	protected void setIntervalMarker(com.alvator.chart2.model.IntervalMarker po_IntervalMarker) {
		m_IntervalMarker = po_IntervalMarker;
		setAbstractUi(po_IntervalMarker);
	}

	public Object getObject() {
		return m_IntervalMarker;
	}

	protected void doStart(String localName, Attributes attributes) {
		if (m_AttributesInitialized == false && localName.equals(m_Tag)) {
			initAttributes(attributes);
		} else if (localName.equals("outline-stroke")) {
			m_Delegate = new StrokeSAX("outline-stroke");
		} else if (localName.equals("stroke")) {
			m_Delegate = new StrokeSAX("stroke");
		} else if (localName.equals("label")) {
			m_Delegate = new LabelSAX("label");
		} else {
			super.doStart(localName, attributes);
		}
	}

	/**
	 * String attributes are assigned as read, so a missing paint, outline-paint or label-anchor
	 * replaces the constructor default with null. Numeric and flag attributes change the bean only
	 * when present, and Float.parseFloat throws NumberFormatException on text such as "half".
	 */
	protected void initAttributes(Attributes attributes) {
		m_IntervalMarker.setOutLinePaint(attributes.getValue("outline-paint"));
		m_IntervalMarker.setPaint(attributes.getValue("paint"));
		String str = attributes.getValue("alpha");
		if (str != null) {
			m_IntervalMarker.setAlpha(Float.parseFloat(str));
		}
		m_IntervalMarker.setLabelAnchor(attributes.getValue("label-anchor"));
		str = attributes.getValue("start");
		if (str != null) {
			m_IntervalMarker.setStart(Float.parseFloat(str));
		}
		str = attributes.getValue("end");
		if (str != null) {
			m_IntervalMarker.setEnd(Float.parseFloat(str));
		}
		str = attributes.getValue("enabled");
		if (str != null) {
			// Only the exact text "Yes" enables the marker; "yes", "true" or "No" all give false.
			m_IntervalMarker.setEnabled("Yes".equals(str));
		}
		super.initAttributes(attributes);
	}

	/**
	 * Reads the sub-parser stored by doStart for the same element name and casts its object to the
	 * setter's type.
	 */
	protected void doEnd(String localName) {
		if (localName.equals("outline-stroke")) {
			m_IntervalMarker.setOutLineStroke((com.alvator.chart2.model.Stroke)m_Delegate.getObject());
		} else if (localName.equals("stroke")) {
			m_IntervalMarker.setStroke((com.alvator.chart2.model.Stroke)m_Delegate.getObject());
		} else if (localName.equals("label")) {
			m_IntervalMarker.setLabel((com.alvator.chart2.model.Label)m_Delegate.getObject());
		} else {
			super.doEnd(localName);
		}
	}
}
