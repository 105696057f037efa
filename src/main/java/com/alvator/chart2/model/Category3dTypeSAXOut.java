/*
 * Writes a Category3dType as SAX events, mirroring Category3dTypeSAX. It builds the attributes,
 * opens the element, and writes single children, base-class ones first and then x-source,
 * y-source, z-source and category-3d-ui. It then writes list children and closes the element. The
 * two output overloads differ only in the element name: the bean's own tag name or one given by
 * the caller.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class Category3dTypeSAXOut extends ChartTypeSAXOut
{
	public String getTagName()
	{
		return "category-3d";
	}

	public void output(ISAXOut outputter, IBean b)
	{
		Category3dType bean = (Category3dType)b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		// The element name is taken from the bean's getTagName, not from this writer's, so the two
		// must agree for the parser to match it.
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag)
	{
		Category3dType bean = (Category3dType)b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	public void buildAttributes(Category3dType bean, AttributesImpl attrs)
	{
		{
			String retainXOrder = "retain-x-order";
			// Both flags are always written as "Yes" or "No", the exact strings the parser tests
			// for, so a written file reads back to the same booleans.
			attrs.addAttribute("", retainXOrder, retainXOrder, "CDATA", bean.isRetainXOrder() ? "Yes" : "No");
		}
		{
			String retainZOrder = "retain-z-order";
			attrs.addAttribute("", retainZOrder, retainZOrder, "CDATA", bean.isRetainZOrder() ? "Yes" : "No");
		}
		super.buildAttributes(bean, attrs);
	}

	public void outputChild(ISAXOut outputter, Category3dType bean)
	{
		// Base-class children come before the 3D sources, so this order is fixed in the output.
		super.outputChild(outputter, bean);
		outputter.output(bean.getXSource(), "x-source");
		outputter.output(bean.getYSource(), "y-source");
		outputter.output(bean.getZSource(), "z-source");
		outputter.output(bean.getCategory3dUi(), "category-3d-ui");
	}

	public void outputChildren(ISAXOut outputter, Category3dType bean)
	{
		super.outputChildren(outputter, bean);
	}
}
