/*
 * Rebuilds a BubbleUi from a bubble-ui element. Attributes on the opening tag set the diameter
 * ratio and the gridline flags. The axes, the value and the axis scale each get a delegate, and
 * its result is stored when the element ends. Anything else goes to AbstractUiSAX.
 */
package com.alvator.chart2.model;

import com.alvator.sax.delegates.BaseStringSAX;

import org.xml.sax.Attributes;

public class BubbleUiSAX extends AbstractUiSAX {
	public BubbleUiSAX() {
		this("bubble-ui");
	}

	public BubbleUiSAX(String tag) {
		m_Tag = tag;
		setBubbleUi(new BubbleUi());
	}

	public String getTag() {
		return m_Tag;
	}

	protected void setBubbleUi(BubbleUi obj) {
		m_BubbleUi = obj;
		setAbstractUi(obj);
	}

	public Object getObject() {
		return m_BubbleUi;
	}

	protected void doStart(String localName, Attributes atts) {
		if (!m_AttributesInitialized && localName.equals(m_Tag)) {
			initAttributes(atts);
		} else if (localName.equals("x-axis")) {
			m_Delegate = new AxisSAX("x-axis");
		} else if (localName.equals("y-axis")) {
			m_Delegate = new AxisSAX("y-axis");
		} else if (localName.equals("value")) {
			m_Delegate = new ValueSAX("value");
		} else if (localName.equals("axis-scale")) {
			// The axis scale arrives as element text, read by a plain string delegate.
			m_Delegate = new BaseStringSAX();
		} else
			super.doStart(localName, atts);
	}

	protected void initAttributes(Attributes atts) {
		// A missing attribute leaves the current value; a ratio that is not a number makes
		// Double.parseDouble throw NumberFormatException.
		String ratio = atts.getValue("diameter-ratio");
		if (ratio != null)
			m_BubbleUi.setDiameterRatio(Double.parseDouble(ratio));
		String domain = atts.getValue("domain-gridlines-visible");
		// Only the exact string "Yes" gives true, so "yes" or "true" reads as false; "No" gives
		// false.
		if (domain != null)
			m_BubbleUi.setDomainGridlinesVisible("Yes".equals(domain));
		String range = atts.getValue("range-gridlines-visible");
		if (range != null)
			m_BubbleUi.setRangeGridlinesVisible("Yes".equals(range));
		super.initAttributes(atts);
	}

	protected void doEnd(String localName) {
		// Each cast follows the delegate type chosen for that tag in doStart.
		if (localName.equals("x-axis"))
			m_BubbleUi.setXAxis((Axis) m_Delegate.getObject());
		else if (localName.equals("y-axis"))
			m_BubbleUi.setYAxis((Axis) m_Delegate.getObject());
		else if (localName.equals("value"))
			m_BubbleUi.setValue((Value) m_Delegate.getObject());
		else if (localName.equals("axis-scale"))
			m_BubbleUi.setAxisScale((String) m_Delegate.getObject());
		else
			super.doEnd(localName);
	}

	protected BubbleUi m_BubbleUi;
	private String m_Tag;
}
