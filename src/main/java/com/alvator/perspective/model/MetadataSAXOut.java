/*
 * Serializes a Metadata bean as one SAX element that carries a version attribute, an optional
 * location attribute and no child content. Both output overloads run the same steps: build the
 * attributes, start the element, call the empty child hooks, end the element. They differ only in
 * where the element name comes from.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

//----------------------------------------------------------------------------
public class MetadataSAXOut implements IBeanSAXOut
{
	public String getTagName()
	{
		return "metadata";
	}
	//----------------------------------------------------------------------------
	public void output(ISAXOut outputter, IBean b)
	{
		Metadata bean = (Metadata)b;

		AttributesImpl attrs = new AttributesImpl();

		buildAttributes(bean, attrs);

        // Uses the bean's own tag name, which is "metadata" for a plain Metadata.
        outputter.startElement(b.getTagName(), attrs);

		outputChild(outputter, bean);

		outputChildren(outputter, bean);

		outputter.endElement(b.getTagName());
	}
	//----------------------------------------------------------------------------
	public void output(ISAXOut outputter, IBean b, String tag)
	{
		Metadata bean = (Metadata)b;

		AttributesImpl attrs = new AttributesImpl();

		buildAttributes(bean, attrs);

        outputter.startElement(tag, attrs);

		outputChild(outputter, bean);

		outputChildren(outputter, bean);

		outputter.endElement(tag);
	}
	//----------------------------------------------------------------------------
	public void buildAttributes(Metadata bean, AttributesImpl attrs)
	{
		String name;
		String value;
		name = "version";
		// Version is written every time, so an unset version appears as "0", and a value read from
		// "3pt" is written back as "60", not in its original form.
		attrs.addAttribute("", name, name, "CDATA", Integer.toString(bean.getVersion()));
		value = bean.getLocation();
		// Location is omitted when null, so a missing location stays missing after a read and a
		// write.
		if (value != null)
		{
			name = "location";
			attrs.addAttribute("", name, name, "CDATA", value);
		}//if

	}
	//----------------------------------------------------------------------------
	public void outputChild(ISAXOut outputter, Metadata bean)
	{
	}
	//----------------------------------------------------------------------------
	public void outputChildren(ISAXOut outputter, Metadata bean)
	{
	}
	//----------------------------------------------------------------------------
}//class
