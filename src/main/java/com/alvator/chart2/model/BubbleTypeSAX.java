/*
 * Builds a BubbleType while a bubble element is parsed. The opening tag supplies the attributes.
 * Each recognised child element gets its own delegate handler, and the delegate's result goes into
 * the matching field when that element ends. Elements this handler does not match go to
 * ChartTypeSAX.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.ControlSourceSAX;

import org.xml.sax.Attributes;

public class BubbleTypeSAX extends ChartTypeSAX {
	
	/**
	 * Uses the same "bubble" tag that BubbleType and BubbleTypeSAXOut use.
	 */
	public BubbleTypeSAX() {
		this("bubble");
	}

	/**
	 * A custom tag lets this handler read a bubble type written under another element name; the
	 * target is created here so getObject has an object before parsing starts.
	 */
	public BubbleTypeSAX(String tag) {
		m_Tag = tag;
		setBubbleType(new BubbleType());
	}

	public String getTag() {
		return m_Tag;
	}

	/**
	 * Keeps a typed reference and gives the same object to the superclass, so both fill one
	 * instance.
	 */
	protected void setBubbleType(BubbleType obj) {
		m_BubbleType = obj;
		setChartType(obj);
	}

	public Object getObject() {
		return m_BubbleType;
	}

	protected void doStart(String localName, Attributes atts) {
		// Only the first match of the own tag reads attributes while they are uninitialised; a
		// later match falls through to the child checks and then to the superclass.
		if (!m_AttributesInitialized && localName.equals(m_Tag)) {
			initAttributes(atts);
		} else if (localName.equals("group-on-source")) {
			m_Delegate = new ControlSourceSAX(
					"group-on-source");
		} else if (localName.equals("x-source")) {
			m_Delegate = new ControlSourceSAX("x-source");
		} else if (localName.equals("y-source")) {
			m_Delegate = new ControlSourceSAX("y-source");
		} else if (localName.equals("z-source")) {
			m_Delegate = new ControlSourceSAX("z-source");
		} else if (localName.equals("bubble-ui")) {
			m_Delegate = new BubbleUiSAX("bubble-ui");
		} else
			super.doStart(localName, atts);
	}

	protected void initAttributes(Attributes atts) {
		super.initAttributes(atts);
	}

	/**
	 * Reads the delegate that the matching start tag created; each cast assumes that delegate
	 * built a ControlSource or a BubbleUi.
	 */
	protected void doEnd(String localName) {
		if (localName.equals("group-on-source")) {
			m_BubbleType
					.setGroupOnSource((ControlSource) m_Delegate.getObject());
		} else if (localName.equals("x-source")) {
			m_BubbleType.setXSource((ControlSource) m_Delegate.getObject());
		} else if (localName.equals("y-source")) {
			m_BubbleType.setYSource((ControlSource) m_Delegate.getObject());
		} else if (localName.equals("z-source")) {
			m_BubbleType.setZSource((ControlSource) m_Delegate.getObject());
		} else if (localName.equals("bubble-ui")) {
			m_BubbleType.setBubbleUi((BubbleUi) m_Delegate.getObject());
		} else
			super.doEnd(localName);
	}

	protected BubbleType m_BubbleType;
	private String m_Tag;
}
