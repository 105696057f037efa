/*
 * Writes an AbstractFormat as one SAX element whose only attribute is "type". Both output methods
 * build the attributes, open the element, run the two child hooks and close it; they differ only
 * in whether the tag comes from the bean or from the caller.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class AbstractFormatSAXOut implements IBeanSAXOut {
	public String getTagName() { return "abstract-format"; }
	public void output(ISAXOut outputter, IBean obj) {
		AbstractFormat bean = (AbstractFormat) obj;
		AttributesImpl attrs = new AttributesImpl();

		// The attributes must be complete before startElement, because SAX passes them with the
		// opening tag.
		buildAttributes(bean, attrs);
		outputter.startElement(obj.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(obj.getTagName());
	}
	public void output(ISAXOut outputter, IBean obj, String tag) {
		AbstractFormat bean = (AbstractFormat) obj;
		AttributesImpl attrs = new AttributesImpl();

		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}
	public void buildAttributes(AbstractFormat bean, AttributesImpl attrs) {
		String value;
		// A null type leaves the attribute out, so AbstractFormatSAX reads it back as null again.
		if ((value = bean.getType()) != null) {
			String name = "type";
			attrs.addAttribute("", name, name, "CDATA", value);
		}
	}
	public void outputChild(ISAXOut outputter, AbstractFormat bean) {
	}
	public void outputChildren(ISAXOut outputter, AbstractFormat bean) {
	}
}
