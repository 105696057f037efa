/*
 * Writes a HighLowUi as SAX events: a start element with the inherited attributes, the AbstractUi
 * children, then key-axis, value-axis and value, then any extra children and the end element.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class HighLowUiSAXOut extends com.alvator.chart2.model.AbstractUiSAXOut
{
	public String getTagName() {
		return "highlow-ui";
	}

	/**
	 * Without an explicit tag, the element is named "highlow-ui" via the bean's getTagName; the
	 * other overload lets the caller supply its own name.
	 */
	public void output(ISAXOut outputter, IBean b) {
		HighLowUi bean = (HighLowUi)b;
		AttributesImpl attributes = new AttributesImpl();
		buildAttributes(bean, attributes);
		outputter.startElement(b.getTagName(), attributes);
		outputChild(outputter, (HighLowUi)b);
		outputChildren(outputter, (HighLowUi)b);
		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag) {
		HighLowUi bean = (HighLowUi)b;
		AttributesImpl attributes = new AttributesImpl();
		buildAttributes(bean, attributes);
		outputter.startElement(tag, attributes);
		outputChild(outputter, (HighLowUi)b);
		outputChildren(outputter, (HighLowUi)b);
		outputter.endElement(tag);
	}

	public void buildAttributes(HighLowUi bean, AttributesImpl attributes) {
		super.buildAttributes(bean, attributes);
	}

	/**
	 * Child names and order must match HighLowUiSAX so that the written document parses back to
	 * the same axes and value.
	 */
	public void outputChild(ISAXOut outputter, HighLowUi bean) {
		super.outputChild(outputter, (AbstractUi)bean);
		outputter.output(bean.getKeyAxis(), "key-axis");
		outputter.output(bean.getValueAxis(), "value-axis");
		outputter.output(bean.getValue(), "value");
	}

	public void outputChildren(ISAXOut outputter, HighLowUi bean) {
		super.outputChildren(outputter, (AbstractUi)bean);
	}
}
