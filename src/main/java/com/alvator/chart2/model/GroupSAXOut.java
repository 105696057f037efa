/*
 * Writes a Group as a single SAX element whose attributes are the bean's four string fields. It
 * has no child elements, so outputChild and outputChildren write nothing. The two output methods
 * differ only in where the element name comes from.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class GroupSAXOut implements IBeanSAXOut {
	public String getTagName() {
		return "Group";
	}

	public void output(ISAXOut outputter, IBean b) {
		Group bean = (Group) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag) {
		Group bean = (Group) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	public void buildAttributes(Group bean, AttributesImpl attrs) {
		// Null fields are left out, and GroupSAX then reads them back as null, so a null field
		// stays null after writing and reading.
		String value = bean.getKey();
		if (value != null) {
			String name = "key";
			// Empty namespace URI, the same local and qualified name, and type CDATA; the same
			// pattern is used for all four attributes.
			attrs.addAttribute("", name, name, "CDATA", value);
		}
		value = bean.getSort();
		if (value != null) {
			String name = "sort";
			attrs.addAttribute("", name, name, "CDATA", value);
		}
		value = bean.getGroup();
		if (value != null) {
			String name = "group";
			attrs.addAttribute("", name, name, "CDATA", value);
		}
		value = bean.getOperation();
		if (value != null) {
			String name = "operation";
			attrs.addAttribute("", name, name, "CDATA", value);
		}
	}

	public void outputChild(ISAXOut outputter, Group bean) {
	}

	public void outputChildren(ISAXOut outputter, Group bean) {
	}
}
