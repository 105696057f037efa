/*
 * Writes a Page bean as SAX events. Each output call fills attributes through buildAttributes,
 * opens the element, writes single-valued children through outputChild and repeated children
 * through outputChildren, then closes the same tag. The two output overloads differ only in where
 * the tag comes from: the bean's own tag name, or the tag passed by the caller.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class PageSAXOut extends LogicalModelElementSAXOut {
	public PageSAXOut() {
	}

	public String getTagName() {
		return "page";
	}

	public void output(ISAXOut outputter, IBean obj) {
		Page bean = (Page)obj;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(obj.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(obj.getTagName());
	}

	public void output(ISAXOut outputter, IBean obj, String tag) {
		Page bean = (Page)obj;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	/**
	 * The name attribute is added only when the name is non-null, and it comes before the
	 * superclass attributes.
	 */
	public void buildAttributes(Page bean, AttributesImpl attrs) {
		String value = bean.getName();
		if (value != null) {
		{
			String name = "name";
			attrs.addAttribute("", name, name, "CDATA", value);
		};
		}
		super.buildAttributes(bean, attrs);
	}

	public void outputChild(ISAXOut outputter, Page bean) {
		super.outputChild(outputter, bean);
		// Single children follow the superclass children, each under a fixed tag, in the order
		// watermark, page-header, body, page-footer.
		outputter.output(bean.getWatermark(), "watermark");
		outputter.output(bean.getPageHeader(), "page-header");
		outputter.output(bean.getBody(), "body");
		outputter.output(bean.getPageFooter(), "page-footer");
	}

	public void outputChildren(ISAXOut outputter, Page bean) {
		super.outputChildren(outputter, bean);
		{
			// The annotations wrapper is always written, so a page with no annotations still gets
			// an empty annotations element.
			outputter.startElement("annotations", new AttributesImpl());
			outputter.output(bean.getAnnotationIterator());
			outputter.endElement("annotations");
		};
	}
}
