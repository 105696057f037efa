/*
 * Writes a CategoryType as SAX events, mirroring CategoryTypeSAX. It builds the attributes, opens
 * the element, and writes the single children: base-class ones first, then group-on-source,
 * key-source, value-sources and category-ui. The interval markers follow as list children, and
 * then the element is closed. The two output overloads differ only in whether the element name
 * comes from the bean or from the caller.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class CategoryTypeSAXOut extends ChartTypeSAXOut
{
	public String getTagName()
	{
		return "category";
	}

	public void output(ISAXOut outputter, IBean b)
	{
		CategoryType bean = (CategoryType)b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		// The element name comes from the bean's getTagName, so it must match the tag the parser
		// expects.
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag)
	{
		CategoryType bean = (CategoryType)b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	public void buildAttributes(CategoryType bean, AttributesImpl attrs)
	{
		{
			String inverted = "inverted";
			attrs.addAttribute("", inverted, inverted, "CDATA", bean.isInverted() ? "Yes" : "No");
		}
		{
			String retainKeyOrder = "retain-key-order";
			attrs.addAttribute("", retainKeyOrder, retainKeyOrder, "CDATA", bean.isRetainKeyOrder() ? "Yes" : "No");
		}
		super.buildAttributes(bean, attrs);
	}

	public void outputChild(ISAXOut outputter, CategoryType bean)
	{
		super.outputChild(outputter, bean);
		outputter.output(bean.getGroupOnSource(), "group-on-source");
		outputter.output(bean.getKeySource(), "key-source");
		// The ControlSourceList is written under the plural name value-sources, the same name the
		// parser maps back to setValueSource.
		outputter.output(bean.getValueSource(), "value-sources");
		outputter.output(bean.getCategoryUi(), "category-ui");
	}

	public void outputChildren(ISAXOut outputter, CategoryType bean)
	{
		super.outputChildren(outputter, bean);
		// The markers are written after all single children, in list order, so a read-back
		// rebuilds the same order.
		outputter.output(bean.getIntervalMarkerIterator());
	}
}
