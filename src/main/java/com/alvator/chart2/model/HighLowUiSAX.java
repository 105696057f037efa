/*
 * Builds a HighLowUi from SAX events. Its own opening tag goes to initAttributes, and key-axis,
 * value-axis and value elements each get a sub-parser in m_Delegate. The matching end tag stores
 * that sub-parser's object through the bean's setter. Other names fall through to AbstractUiSAX,
 * which shares the bean via setAbstractUi.
 */
package com.alvator.chart2.model;

import org.xml.sax.Attributes;

public class HighLowUiSAX extends com.alvator.chart2.model.AbstractUiSAX
{
	protected com.alvator.chart2.model.HighLowUi m_HighLowUi;

	private String m_Tag;
	
	public HighLowUiSAX() {
		this("highlow-ui");
	}
	
	public HighLowUiSAX(String tag) {
		m_Tag = tag;
		setHighLowUi(new com.alvator.chart2.model.HighLowUi());
	}
	
	public String getTag() {
		return m_Tag;
	}

	protected void setHighLowUi(com.alvator.chart2.model.HighLowUi po_HighLowUi)
	{
		m_HighLowUi = po_HighLowUi;
		setAbstractUi(po_HighLowUi);
	}

	public Object getObject()	{
		return m_HighLowUi;
	}

	protected void doStart(String localName, Attributes attributes) {
		// Only while m_AttributesInitialized is false is a start tag named m_Tag treated as this
		// element's own opening.
		if (m_AttributesInitialized == false && localName.equals(m_Tag)) {
			initAttributes(attributes);
		} else if (localName.equals("key-axis")) {
			m_Delegate = new AxisSAX("key-axis");
		} else if (localName.equals("value-axis")) {
			m_Delegate = new AxisSAX("value-axis");
		} else if (localName.equals("value")) {
			m_Delegate = new com.alvator.chart2.model.ValueSAX("value");
		} else {
			super.doStart(localName, attributes);
		}
	}

	protected void initAttributes(Attributes attributes) {
		super.initAttributes(attributes);
	}

	/**
	 * Expects m_Delegate to be the sub-parser created in doStart for the same element name.
	 */
	protected void doEnd(String localName) {
		if (localName.equals("key-axis")) {
			m_HighLowUi.setKeyAxis((Axis)m_Delegate.getObject());
		} else if (localName.equals("value-axis")) {
			m_HighLowUi.setValueAxis((Axis)m_Delegate.getObject());
		} else if (localName.equals("value")) {
			m_HighLowUi.setValue((com.alvator.chart2.model.Value)m_Delegate.getObject());
		} else {
			super.doEnd(localName);
		}
	}
}
