/*
 * Writes a Box as one SAX element: it builds attributes from locally set properties only, so
 * values that come from styles are not written. It then emits the child content through the
 * RectHolderSAXOut hooks and closes the element. The second output method is the same but uses a
 * tag given by the caller in place of the bean's tag name.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class BoxSAXOut extends RectHolderSAXOut
{

	public String getTagName()
	{
		return "box";
	}

	public void output(ISAXOut outputter, IBean b)
	{
		Box bean = (Box) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(bean.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(bean.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag)
	{
		Box bean = (Box) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	public void buildAttributes(Box bean, AttributesImpl attrs)
	{
		String name = "name";
		int offset = Box.getIndexOffset();
		// (offset + 1) - 1 is the offset itself, the name index; visible and keep-together use
		// offset + 1 and offset + 2 below. With an offset of 10 these are 10, 11 and 12.
		String value = (String) bean.getLocalPropertyValue((offset + 1) - 1);
		if (value != null)
		{
			attrs.addAttribute("", name, name, "CDATA", value);
		}
		name = "visible";
		offset = Box.getIndexOffset();
		Boolean bValue = (Boolean) bean.getLocalPropertyValue((offset + 2) - 1);
		if (bValue != null)
		{
			// Booleans are written as "Yes" or "No", which BoxSAX reads back as TRUE and FALSE.
			attrs.addAttribute("", name, name, "CDATA", bValue.booleanValue() ? "Yes" : "No");
		}
		name = "Keep_Together";
		offset = Box.getIndexOffset();
		bValue = (Boolean) bean.getLocalPropertyValue((offset + 3) - 1);
		if (bValue != null)
		{
			attrs.addAttribute("", name, name, "CDATA", bValue.booleanValue() ? "Yes" : "No");
		}
		// The superclass attributes are added after the three Box ones.
		super.buildAttributes(bean, attrs);
	}

	public void outputChild(ISAXOut outputter, Box bean)
	{
		super.outputChild(outputter, bean);
	}

	public void outputChildren(ISAXOut outputter, Box bean)
	{
		super.outputChildren(outputter, bean);
	}

}
