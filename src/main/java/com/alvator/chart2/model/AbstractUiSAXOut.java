/*
 * Writes an AbstractUi as a SAX element with an optional "plot-background" attribute, followed by
 * a "parameters" element that wraps each parameter. The tag comes from the bean or from the
 * caller, depending on which output method is used.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class AbstractUiSAXOut implements IBeanSAXOut {
	public String getTagName() { return "abstract-ui"; }
	public void output(ISAXOut outputter, IBean obj) {
		AbstractUi bean = (AbstractUi) obj;
		AttributesImpl attrs = new AttributesImpl();

		buildAttributes(bean, attrs);
		outputter.startElement(obj.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(obj.getTagName());
	}
	public void output(ISAXOut outputter, IBean obj, String tag) {
		AbstractUi bean = (AbstractUi) obj;
		AttributesImpl attrs = new AttributesImpl();

		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}
	public void buildAttributes(AbstractUi bean, AttributesImpl attrs) {
		String value;
		// A null background is left out rather than written as an empty value.
		if ((value = bean.getPlotBackground()) != null) {
			String name = "plot-background";
			attrs.addAttribute("", name, name, "CDATA", value);
		}
	}
	public void outputChild(ISAXOut outputter, AbstractUi bean) {
	}
	public void outputChildren(ISAXOut outputter, AbstractUi bean) {
		// The wrapper is written even when the map is empty, and the parameters appear in the
		// map's iteration order, which the default HashMap leaves unspecified.
		outputter.startElement("parameters", new AttributesImpl());
		outputter.output(bean.getParameterIterator());
		outputter.endElement("parameters");
	}
}
