/*
 * Builds an Axis from SAX events. Either axis opening tag supplies "axis-location", and "label"
 * and "tick" children are each parsed by their own delegate; when the child closes, its result
 * replaces the Axis's default Label or Tick.
 */
package com.alvator.chart2.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class AxisSAX extends BasicSAXDelegate {
	protected Axis m_Axis;
	private String m_Tag;
	public AxisSAX() {
		this("");
	}
	public AxisSAX(String tag) {
		m_Tag = tag;
		setAxis(new Axis());
	}
	public String getTag() {
		return m_Tag;
	}
	protected void setAxis(Axis obj) {
		m_Axis = obj;
	}
	public Object getObject() {
		return m_Axis;
	}
	protected void doStart(String localName, Attributes atts) {
		// This test ignores both m_Tag and m_AttributesInitialized, so every "key-axis" or
		// "value-axis" start reapplies the attributes, whatever tag the constructor was given.
		if (localName.equals("key-axis") ||
			localName.equals("value-axis")) {
			initAttributes(atts);
		} else if (localName.equals("label")) {
			m_Delegate = new LabelSAX("label");
		} else if (localName.equals("tick")) {
			m_Delegate = new TickSAX("tick");
		} else {
			super.doStart(localName, atts);
		}
	}
	protected void initAttributes(Attributes atts) {
		m_Axis.setAxisLocation(atts.getValue("axis-location"));
		super.initAttributes(atts);
	}
	protected void doEnd(String localName) {
		if (localName.equals("label")) {
			m_Axis.setLabel((Label) m_Delegate.getObject());
		} else if (localName.equals("tick")) {
			m_Axis.setTick((Tick) m_Delegate.getObject());
		} else {
			super.doEnd(localName);
		}
	}
}
