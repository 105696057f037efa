package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a CompositeChartUi as an element. It adds no attributes or children beyond those written
 * by CategoryUiSAXOut.
 */
public class CompositeChartUiSAXOut extends CategoryUiSAXOut {
	/**
	 * Get the tag name
	 */
	public String getTagName() {
		return "composite-chart-ui";
	}

	/**
	 * Output the bean
	 */
	public void output(ISAXOut outputter, IBean b) {
		// The cast throws ClassCastException if b is not a CompositeChartUi.
		CompositeChartUi bean = (CompositeChartUi) b;
		AttributesImpl atts = new AttributesImpl();
		buildAttributes(bean, atts);
		// The element name comes from the bean's own tag name, not from getTagName() here.
		outputter.startElement(b.getTagName(), atts);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	/**
	 * Output the bean with the given tag
	 */
	public void output(ISAXOut outputter, IBean b, String tag) {
		CompositeChartUi bean = (CompositeChartUi) b;
		AttributesImpl atts = new AttributesImpl();
		buildAttributes(bean, atts);
		// Same output as above, but written under the caller's tag instead of the bean's tag name.
		outputter.startElement(tag, atts);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	/**
	 * Build the attributes
	 */
	public void buildAttributes(CompositeChartUi bean, AttributesImpl atts) {
		super.buildAttributes(bean, atts);
	}

	/**
	 * Output the child elements
	 */
	public void outputChild(ISAXOut outputter, CompositeChartUi bean) {
		super.outputChild(outputter, bean);
	}

	/**
	 * Output the children element texts or beans
	 */
	public void outputChildren(ISAXOut outputter, CompositeChartUi bean) {
		super.outputChildren(outputter, bean);
	}
}
