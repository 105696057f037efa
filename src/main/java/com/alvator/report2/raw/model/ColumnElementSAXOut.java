/*
 * Writes a ColumnElement back out as SAX events, in the same attribute format that
 * ColumnElementSAX reads. Attributes come from local values only, so a property that was never set
 * writes no attribute rather than its default. Booleans are written as "Yes" or "No". Both output
 * overloads open the element, write the single child, then the children, then close it. The first
 * overload takes its tag from the bean, and the second takes it from the caller.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ColumnElementSAXOut extends RawElementHolderSAXOut {
	public ColumnElementSAXOut() {
	}

	public String getTagName() {
		// One writer serves all three tags; the pipe-separated string lists them.
		return "column-header|column-body|column-footer";
	}

	public void output(final ISAXOut out, final IBean b) {
		ColumnElement bean = (ColumnElement) b;

		AttributesImpl atts = new AttributesImpl();
		buildAttributes(bean, atts);
		// The bean's own tag decides which of the three column elements is written.
		out.startElement(b.getTagName(), atts);

		outputChild(out, bean);
		outputChildren(out, bean);
		out.endElement(b.getTagName());
	}

	public void output(final ISAXOut out, final IBean b, final String tag) {
		ColumnElement bean = (ColumnElement) b;
		
		AttributesImpl atts = new AttributesImpl();
		buildAttributes(bean, atts);
		out.startElement(tag, atts);

		outputChild(out, bean);
		outputChildren(out, bean);
		out.endElement(tag);
	}

	public void buildAttributes(final ColumnElement bean, final AttributesImpl atts) {
		String value;

		// offset + 1 - 1 is just the offset, the first of ColumnElement's seven slots; with an
		// offset of 5, border-width reads index 5 + 3 - 1 = 7.
		value = (String) bean.getLocalPropertyValue(ColumnElement.getIndexOffset() + 1 - 1);
		if (value != null) {
			String name = "background-style";
			atts.addAttribute("", name, name, "CDATA", value);
		}

		value = (String) bean.getLocalPropertyValue(ColumnElement.getIndexOffset() + 2 - 1);
		if (value != null) {
			String name = "border-color";
			atts.addAttribute("", name, name, "CDATA", value);
		}

		String name;
		java.lang.Integer valueInteger;

		name = "border-width";
		// A local null means the value was never set, so no attribute is written; the getter would
		// have returned 0 instead.
		valueInteger = (Integer) bean.getLocalPropertyValue(ColumnElement.getIndexOffset() + 3 - 1);
		if (valueInteger != null) {
			atts.addAttribute("", name, name, "CDATA", valueInteger.toString());
		}

		java.lang.Boolean valueBoolean;

		name = "border-left";
		valueBoolean = (Boolean) bean.getLocalPropertyValue(ColumnElement.getIndexOffset() + 4 - 1);
		if (valueBoolean != null) {
			atts.addAttribute("", name, name, "CDATA", valueBoolean.booleanValue() ? "Yes" : "No");
		}

		name = "border-top";
		valueBoolean = (Boolean) bean.getLocalPropertyValue(ColumnElement.getIndexOffset() + 5 - 1);
		if (valueBoolean != null) {
			atts.addAttribute("", name, name, "CDATA", valueBoolean.booleanValue() ? "Yes" : "No");
		}

		name = "border-right";
		valueBoolean = (Boolean) bean.getLocalPropertyValue(ColumnElement.getIndexOffset() + 6 - 1);
		if (valueBoolean != null) {
			atts.addAttribute("", name, name, "CDATA", valueBoolean.booleanValue() ? "Yes" : "No");
		}

		name = "border-bottom";
		valueBoolean = (Boolean) bean.getLocalPropertyValue(ColumnElement.getIndexOffset() + 7 - 1);
		if (valueBoolean != null) {
			atts.addAttribute("", name, name, "CDATA", valueBoolean.booleanValue() ? "Yes" : "No");
		}

		// The superclass attributes are added after this class's attributes.
		super.buildAttributes(bean, atts);
	}

	public void outputChild(final ISAXOut out, final ColumnElement bean) {
		super.outputChild(out, bean);
	}

	public void outputChildren(final ISAXOut out, final ColumnElement bean) {
		super.outputChildren(out, bean);
	}
}
