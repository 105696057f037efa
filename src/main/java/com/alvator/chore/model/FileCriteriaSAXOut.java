/*
 * Writes a FileCriteria bean as an element whose type, when and value attributes are the ones
 * FileCriteriaSAX reads back. The bean has no child elements, so both child hooks write nothing.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class FileCriteriaSAXOut implements IBeanSAXOut
{

	public String getTagName()
	{
		return "file-criteria";
	}

	public void output(ISAXOut outputter, IBean b)
	{
		FileCriteria bean = (FileCriteria) b;

		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);

		outputChild(outputter, bean);

		outputChildren(outputter, bean);

		outputter.endElement(b.getTagName());
	}

	/**
	 * Same as the overload above but with a caller-chosen element name, so a parent can write the
	 * criteria under a different tag.
	 */
	public void output(ISAXOut outputter, IBean b, String tag)
	{
		FileCriteria bean = (FileCriteria) b;

		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);

		outputChild(outputter, bean);

		outputChildren(outputter, bean);

		outputter.endElement(tag);
	}

	public void buildAttributes(FileCriteria bean, AttributesImpl attrs)
	{

		String test;
		test = bean.getTest();
		// A null field is left out, and parsing it back gives null again. Attributes carry no
		// namespace, and the qualified name equals the local name.
		if (test != null)
		{
			String name = "type";
			attrs.addAttribute("", name, name, "CDATA", test);
		}

		String when;
		when = bean.getWhen();
		if (when != null)
		{
			String name = "when";
			attrs.addAttribute("", name, name, "CDATA", when);
		}

		String value;
		value = bean.getValue();
		if (value != null)
		{
			String name = "value";
			attrs.addAttribute("", name, name, "CDATA", value);
		}
	}

	public void outputChild(ISAXOut outputter, FileCriteria bean)
	{
	}

	public void outputChildren(ISAXOut outputter, FileCriteria bean)
	{
	}
}
