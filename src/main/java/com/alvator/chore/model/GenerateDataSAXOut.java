/*
 * Writes a GenerateData bean as an element with an optional datastore attribute and the task
 * attributes. The data source is written as a nested element under the tag that GenerateDataSAX
 * expects.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class GenerateDataSAXOut extends TaskSAXOut
{

	public String getTagName()
	{
		return "generate-data";
	}

	public void output(ISAXOut outputter, IBean b)
	{
		GenerateData bean = (GenerateData) b;

		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);

		outputChild(outputter, bean);

		outputChildren(outputter, bean);

		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag)
	{
		GenerateData bean = (GenerateData) b;

		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);

		outputChild(outputter, bean);

		outputChildren(outputter, bean);

		outputter.endElement(tag);
	}

	/**
	 * The datastore attribute is left out when null, and it comes before the inherited task
	 * attributes.
	 */
	public void buildAttributes(GenerateData bean, AttributesImpl attrs)
	{
		String value = bean.getDataStore();
		if (value != null)
		{
			String name = "datastore";
			attrs.addAttribute("", name, name, "CDATA", value);
		}
		super.buildAttributes(bean, attrs);
	}

	public void outputChild(ISAXOut outputter, GenerateData bean)
	{
		super.outputChild(outputter, bean);

		// The data source is written after the inherited child, under the fixed tag "datasource"
		// whatever its own tag name is.
		outputter.output(bean.getDataSource(), "datasource");
	}

	public void outputChildren(ISAXOut outputter, GenerateData bean)
	{
		super.outputChildren(outputter, bean);
	}
}
