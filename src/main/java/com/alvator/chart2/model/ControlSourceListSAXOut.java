package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * SAX output formatting class for ControlSourceList beans
 */
public class ControlSourceListSAXOut implements IBeanSAXOut {
	/**
	 * Get the tag name
	 */
	public String getTagName() {
		// Matches the element name ControlSourceListSAX recognises, so written output reads back.
		return "value-sources";
	}

	/**
	 * Output the bean
	 */
	public void output(ISAXOut outputter, IBean b) {
		// The element name is the bean's own tag name, which is null unless setTagName was called;
		// otherwise use the overload that takes a tag.
		ControlSourceList bean = (ControlSourceList) b;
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
		ControlSourceList bean = (ControlSourceList) b;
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
	public void buildAttributes(ControlSourceList bean, AttributesImpl atts) {
	}

	/**
	 * Output the child elements
	 */
	public void outputChild(ISAXOut outputter, ControlSourceList bean) {
	}

	/**
	 * Output the children element texts or beans
	 */
	public void outputChildren(ISAXOut outputter, ControlSourceList bean) {
		// A list has no attributes or single children of its own; only its entries are written, in
		// list order.
		outputter.output(bean.getControlSourceIterator());
	}
}
