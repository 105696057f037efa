package com.alvator.chart2.model;

import org.xml.sax.Attributes;

public class CompositeChartUiSAX extends CategoryUiSAX {

	protected CompositeChartUi m_CompositeChartUi;
	private String m_Tag;

	/**
	 * Construct with default tag name
	 */
	public CompositeChartUiSAX() {
		this("composite-chart-ui");
	}

	/**
	 * Construct with tag name
	 */
	public CompositeChartUiSAX(String tag) {
		m_Tag = tag;
		setCompositeChartUi(new CompositeChartUi());
	}

	/**
	 * Get the tag name
	 */
	public String getTag() {
		return m_Tag;
	}

	/**
	 * Set the CompositeChartUi object
	 */
	protected void setCompositeChartUi(CompositeChartUi obj) {
		// Also passes the same object to the CategoryUi handler, so inherited elements fill this
		// bean.
		m_CompositeChartUi = obj;
		setCategoryUi(obj);
	}

	/**
	 * Get the CompositeChartUi object
	 */
	public Object getObject() {
		return m_CompositeChartUi;
	}

	protected void doStart(String localName, Attributes atts) {
		// Only the first element matching the tag supplies this bean's attributes. While
		// m_AttributesInitialized is false, a match goes here; after that, same-named elements go
		// to the superclass handler.
		if (!m_AttributesInitialized && localName.equals(m_Tag)) {
			initAttributes(atts);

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
		super.doEnd(localName);
	}
}
