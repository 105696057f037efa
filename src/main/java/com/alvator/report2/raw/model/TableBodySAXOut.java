/*
 * Writes a TableBody back out as SAX events in a fixed order: build attributes, emit the start
 * tag, then the single child, then the child list, then the matching end tag. Attribute and child
 * output come unchanged from the section writer.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/** SAX output bridge for the table body.
 */

public class TableBodySAXOut extends TableSectionSAXOut
{
	public String
	getTagName()
	{
		return "table-body";
	}

	public void
	output(ISAXOut outputter, IBean b)
	{
		TableBody bean = (TableBody) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	/**
	 * Same order as the other overload, but the caller's tag replaces the bean's own name, so a
	 * body can be written under a different element name.
	 */
	public void
	output(ISAXOut outputter, IBean b, String tag)
	{
		TableBody bean = (TableBody) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	public void
	buildAttributes(TableBody bean, AttributesImpl attrs)
	{
		super.buildAttributes(bean, attrs);
	}

	public void
	outputChild(ISAXOut outputter, TableBody bean)
	{
		super.outputChild(outputter, bean);
	}

	public void
	outputChildren(ISAXOut outputter, TableBody bean)
	{
		super.outputChildren(outputter, bean);
	}
	
}
