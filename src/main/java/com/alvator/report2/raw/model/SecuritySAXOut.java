package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a Security bean. The attribute names match what SecuritySAX reads, so written values read
 * back the same.
 */
public class SecuritySAXOut implements IBeanSAXOut
{
	public SecuritySAXOut()
	{
	}

	/**
	 * Gets the name of this tag we handle.
	 *
	 * @return The tag name
	 */
	public String getTagName()
	{
		return "security";
	}

	/**
	 * Outputs the object to the XML stream.
	 *
	 * @param b the bean to output
         */
	public void output(ISAXOut outputter, IBean b)
	{
		Security bean = (Security)b;
		AttributesImpl attrs = new AttributesImpl();

		// Attributes must exist before startElement, because the start tag carries them.
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	/**
	 * Outputs the object to the XML stream using the given tag
	 * instead of the bean's own tag name.
	 * 
	 * @param b the bean
	 * @param tag the tag to write
         */
	public void output(ISAXOut outputter, IBean b, String tag)
	{
		Security bean = (Security)b;
		AttributesImpl attrs = new AttributesImpl();

		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	/**
	 * Builds attribute elements.
	 *
	 * @param bean the bean whose attributes are built
	 * @param attrs the attributes to add to
         */
	public void buildAttributes(Security bean, AttributesImpl attrs)
	{
		String s;
		final String n1 = "encrypted";
		// Flags are always written as "Yes" or "No". SecuritySAX compares against "Yes", so true
		// and false both round-trip.
		s = bean.isEncrypted() ? "Yes" : "No";
		attrs.addAttribute("", n1, n1, "CDATA", s);

		final String n2 = "password";
		// A null password or name is omitted. Reading back a missing attribute sets it to null
		// again.
		if((s = bean.getPassword()) != null)
			attrs.addAttribute("", n2, n2, "CDATA", s);

		final String n3 = "read-only";
		s = bean.isReadOnly() ? "Yes" : "No";
		attrs.addAttribute("", n3, n3, "CDATA", s);

		final String n4 = "hide-internals";
		s = bean.isHideInternals() ? "Yes" : "No";
		attrs.addAttribute("", n4, n4, "CDATA", s);

		final String n5 = "name";
		if((s = bean.getName()) != null)
			attrs.addAttribute("", n5, n5, "CDATA", s);
	}

	/**
	 * Outputs a single element child of the element represented by the bean.
	 *
	 * @param bean the bean we are outputting
         */
	public void outputChild(ISAXOut outputter, Security bean)
	{
	}

	/**
	 * Outputs a multiple element children of the element represented by the bean
	 * (such as arrays in properties).
	 *
	 * @param bean the bean we are outputting
         */
	public void outputChildren(ISAXOut outputter, Security bean)
	{
	}
}
