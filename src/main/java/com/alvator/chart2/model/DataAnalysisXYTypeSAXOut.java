/*
 * Writes a DataAnalysisXYType as one element. Attributes and single children come from
 * XYTypeSAXOut, and the data models are written after the inherited repeated children.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class DataAnalysisXYTypeSAXOut extends XYTypeSAXOut {
	/**
	 * Get the tag name
	 */
	public String getTagName() {
		return "xy-da";
	}

	/**
	 * Output the bean
	 */
	public void output(ISAXOut outputter, IBean b) {
		// The cast fails with ClassCastException if the bean is not a DataAnalysisXYType; the
		// element name is taken from the bean's getTagName, not from this class's constant.
		DataAnalysisXYType bean = (DataAnalysisXYType) b;
		AttributesImpl atts = new AttributesImpl();
		buildAttributes(bean, atts);
		outputter.startElement(b.getTagName(), atts);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	/**
	 * Output the bean with the given tag
	 */
	public void output(ISAXOut outputter, IBean b, String tag) {
		DataAnalysisXYType bean = (DataAnalysisXYType) b;
		AttributesImpl atts = new AttributesImpl();
		buildAttributes(bean, atts);
		outputter.startElement(tag, atts);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	/**
	 * Build the attributes
	 */
	public void buildAttributes(DataAnalysisXYType bean, AttributesImpl atts) {
		super.buildAttributes(bean, atts);
	}

	/**
	 * Output the child elements
	 */
	public void outputChild(ISAXOut outputter, DataAnalysisXYType bean) {
		super.outputChild(outputter, bean);
	}

	/**
	 * Output the children element texts or beans
	 */
	public void outputChildren(ISAXOut outputter, DataAnalysisXYType bean) {
		// Inherited children are written first, so the data model elements follow them, one per
		// model in list order.
		super.outputChildren(outputter, bean);
		outputter.output(bean.getDataModelIterator());
	}
}
