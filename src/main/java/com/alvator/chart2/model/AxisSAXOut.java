/*
 * Writes an Axis as a SAX element carrying an optional "axis-location" attribute, with its label
 * and tick nested under the fixed "label" and "tick" tags.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class AxisSAXOut implements IBeanSAXOut {
	/**
	 * Both axis tags are joined by a bar. The one-argument output uses the bean's own getTagName
	 * instead, so Axis.setTagName must be called before that method.
	 */
	public String getTagName() { return "key-axis|value-axis"; }
	public void output(ISAXOut outputter, IBean obj) {
		Axis bean = (Axis) obj;
		AttributesImpl attrs = new AttributesImpl();

		buildAttributes(bean, attrs);
		outputter.startElement(obj.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(obj.getTagName());
	}
	public void output(ISAXOut outputter, IBean obj, String tag) {
		Axis bean = (Axis) obj;
		AttributesImpl attrs = new AttributesImpl();

		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}
	public void buildAttributes(Axis bean, AttributesImpl attrs) {
		String value;
		if ((value = bean.getAxisLocation()) != null) {
			String name = "axis-location";
			attrs.addAttribute("", name, name, "CDATA", value);
		}
	}
	public void outputChild(ISAXOut outputter, Axis bean) {
		// The label is written before the tick; AxisSAX accepts the two children in either order.
		outputter.output(bean.getLabel(), "label");
		outputter.output(bean.getTick(), "tick");
	}
	public void outputChildren(ISAXOut outputter, Axis bean) {
	}
}
