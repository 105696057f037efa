/*
 * Writes a PageSequence as SAX events, the counterpart of PageSequenceSAX. Attributes come from
 * buildAttributes, and after the element opens the superclass children are written, followed by
 * each page directly inside the element with no wrapper. The two output overloads differ only in
 * whether the tag comes from the bean or from the caller.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class PageSequenceSAXOut extends LogicalModelElementSAXOut {
	public PageSequenceSAXOut() {
	}

	public String getTagName() {
		return "page-sequence";
	}

	public void output(ISAXOut outputter, IBean obj) {
		PageSequence bean = (PageSequence)obj;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(obj.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(obj.getTagName());
	}

	public void output(ISAXOut outputter, IBean obj, String tag) {
		PageSequence bean = (PageSequence)obj;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	public void buildAttributes(PageSequence bean, AttributesImpl attrs) {
		String value = bean.getMasterName();
		// Master_Name is omitted when it is null, while both flags are always written as "Yes" or
		// "No". This means a reader sees explicit values, and a false flag round-trips as "No".
		if (value != null) {
		{
			String name = "Master_Name";
			attrs.addAttribute("", name, name, "CDATA", value);
		};
		}
		{
			String name = "ResetPageCount";
			attrs.addAttribute("", name, name, "CDATA", bean.isResetPageCount() ? "Yes" : "No");
		};
		{
			String name = "KeepBlankPages";
			attrs.addAttribute("", name, name, "CDATA", bean.isKeepBlankPages() ? "Yes" : "No");
		};
		super.buildAttributes(bean, attrs);
	}

	public void outputChild(ISAXOut outputter, PageSequence bean) {
		super.outputChild(outputter, bean);
	}

	public void outputChildren(ISAXOut outputter, PageSequence bean) {
		super.outputChildren(outputter, bean);
		{
			// Pages are written in list order, straight from the bean's iterator.
			outputter.output(bean.getPageIterator());
		};
	}
}
