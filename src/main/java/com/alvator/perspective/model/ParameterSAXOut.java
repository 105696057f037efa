/*
 * Writes a Parameter as a SAX element whose attributes are xml:space, key and enabled, followed by
 * the parameter text as character data. The two output overloads follow identical steps and differ
 * only in where the element name comes from.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

//----------------------------------------------------------------------------
public class ParameterSAXOut implements IBeanSAXOut
{
	public String getTagName()
	{
		return "param";
	}
	//----------------------------------------------------------------------------
	public void output(ISAXOut outputter, IBean b)
	{
		Parameter bean = (Parameter)b;

		AttributesImpl attrs = new AttributesImpl();

		buildAttributes(bean, attrs);

        outputter.startElement(b.getTagName(), attrs);

		outputChild(outputter, bean);

		outputChildren(outputter, bean);

        // The text is written after any child content and just before the end tag; this is the
        // text that ParameterSAX collects from characters events.
        outputter.characters(bean.getText());

		outputter.endElement(b.getTagName());
	}
	//----------------------------------------------------------------------------
	public void output(ISAXOut outputter, IBean b, String tag)
	{
		Parameter bean = (Parameter)b;

		AttributesImpl attrs = new AttributesImpl();

		buildAttributes(bean, attrs);

        outputter.startElement(tag, attrs);

		outputChild(outputter, bean);

		outputChildren(outputter, bean);

        outputter.characters(bean.getText());

		outputter.endElement(tag);
	}
	//----------------------------------------------------------------------------
	public void buildAttributes(Parameter bean, AttributesImpl attrs)
	{
		String name;
		String value;

		name = "space";
		// xml:space="preserve" is always added in the XML namespace, so readers that honour it
		// keep leading and trailing whitespace in the text.
		attrs.addAttribute("http://www.w3.org/XML/1998/namespace", name, "xml:" + name, "CDATA", "preserve");

		// The key is normally non-null, since Parameter starts it as an empty string; only
		// setKey(null) leaves it out.
		value = bean.getKey();
		if (value != null)
		{
			name = "key";
			attrs.addAttribute("", name, name, "CDATA", value);
		}//if

		Boolean bvalue = bean.isEnabled();
		if (bvalue != null)
		{
			name = "enabled";
			// Uses Yes and No because ParameterSAX treats only Yes as true.
			attrs.addAttribute("", name, name, "CDATA", bvalue.booleanValue() ? "Yes" : "No");
		}//if

	}
	//----------------------------------------------------------------------------
	public void outputChild(ISAXOut outputter, Parameter bean)
	{
	}
	//----------------------------------------------------------------------------
	public void outputChildren(ISAXOut outputter, Parameter bean)
	{
	}
	//----------------------------------------------------------------------------
}//class
