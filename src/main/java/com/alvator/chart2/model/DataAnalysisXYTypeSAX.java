/*
 * Builds a DataAnalysisXYType from SAX events. The bean is shared with the inherited XYTypeSAX
 * handling, and each data-model element is parsed by its own DataModelSAX delegate and appended
 * when its end tag arrives.
 */
package com.alvator.chart2.model;

import org.xml.sax.Attributes;

public class DataAnalysisXYTypeSAX extends XYTypeSAX {

	protected DataAnalysisXYType m_DataAnalysisXYType;
	private String m_Tag;

	/**
	 * Construct with default tag name
	 */
	public DataAnalysisXYTypeSAX() {
		this("xy-da");
	}

	/**
	 * Construct with tag name
	 */
	public DataAnalysisXYTypeSAX(String tag) {
		m_Tag = tag;
		setDataAnalysisXYType(new DataAnalysisXYType());
	}

	/**
	 * Get the tag name
	 */
	public String getTag() {
		return m_Tag;
	}

	/**
	 * Set the DataAnalysisXYType object
	 */
	protected void setDataAnalysisXYType(DataAnalysisXYType obj) {
		// Passing the same object to setXYType lets the inherited handlers fill this bean too.
		m_DataAnalysisXYType = obj;
		setXYType(obj);
	}

	/**
	 * Get the DataAnalysisXYType object
	 */
	public Object getObject() {
		return m_DataAnalysisXYType;
	}

	protected void doStart(String localName, Attributes atts) {
		// Only the matching start tag seen before attributes are initialized reads them; after
		// that, a same-named element goes to the superclass.
		if (!m_AttributesInitialized && localName.equals(m_Tag)) {
			initAttributes(atts);
		} else if (localName.equals("data-model")) {
			m_Delegate = new DataModelSAX("data-model");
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
		// Models are appended in document order.
		if (localName.equals("data-model")) {
			DataModel value = (DataModel) m_Delegate.getObject();
			m_DataAnalysisXYType.addDataModel(value);
		} else {
			super.doEnd(localName);
		}
	}
}
