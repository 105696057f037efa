/*
 * Writes a MaximizeAction back out as one SAX element. It gathers the attributes first, then
 * writes the start tag, then any child content from the ActionSAXOut base, then the end tag. One
 * output overload takes the element name from the bean and the other from the caller, so the same
 * bean can be written under another tag.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

//----------------------------------------------------------------------------
public class MaximizeActionSAXOut extends ActionSAXOut
{
	public String getTagName()
	{
		return "maximize";
	}
	//----------------------------------------------------------------------------
	public void output(ISAXOut outputter, IBean b)
	{
		MaximizeAction bean = (MaximizeAction)b;

		AttributesImpl attrs = new AttributesImpl();

		// Attributes must be complete before startElement, because SAX takes them together with
		// the start tag.
		buildAttributes(bean, attrs);

        outputter.startElement(b.getTagName(), attrs);

		outputChild(outputter, bean);

		outputChildren(outputter, bean);

		outputter.endElement(b.getTagName());
	}
	//----------------------------------------------------------------------------
	public void output(ISAXOut outputter, IBean b, String tag)
	{
		MaximizeAction bean = (MaximizeAction)b;

		AttributesImpl attrs = new AttributesImpl();

		buildAttributes(bean, attrs);

        outputter.startElement(tag, attrs);

		outputChild(outputter, bean);

		outputChildren(outputter, bean);

		outputter.endElement(tag);
	}
	//----------------------------------------------------------------------------
	public void buildAttributes(MaximizeAction bean, AttributesImpl attrs)
	{
		String name;
		String value;
		// An absent property produces no attribute, so a bean with a null type writes no type
		// attribute and reads back as null.
		value = bean.getType();
		if (value != null)
		{
			name = "type";
			attrs.addAttribute("", name, name, "CDATA", value);
		}//if
		value = bean.getTarget();
		if (value != null)
		{
			name = "target";
			attrs.addAttribute("", name, name, "CDATA", value);
		}//if

		// The base action attributes are appended after type and target.
		super.buildAttributes(bean, attrs);
	}
	//----------------------------------------------------------------------------
	public void outputChild(ISAXOut outputter, MaximizeAction bean)
	{
		super.outputChild(outputter, bean);
	}
	//----------------------------------------------------------------------------
	public void outputChildren(ISAXOut outputter, MaximizeAction bean)
	{
		super.outputChildren(outputter, bean);
	}
	//----------------------------------------------------------------------------
}//class
