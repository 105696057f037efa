/*
 * Writes a Command as an XML element whose body is the command text and which is marked
 * xml:space="preserve". Each output overload writes attributes, inherited children, the text and
 * then the end tag; the second overload uses a caller-supplied element name.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import javax.xml.XMLConstants;

public class CommandSAXOut extends TaskSAXOut
{
	@Override
	public String getTagName()
	{
		return "command";
	}

	@Override
	public void output(ISAXOut outputter, IBean b)
	{
		Command bean = (Command) b;
		final org.xml.sax.helpers.AttributesImpl attrs = new org.xml.sax.helpers.AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		// The text comes after any child elements. CommandSAX appends each run of characters
		// outside a delegate to the command, so split runs are read back as one string.
		outputter.characters(bean.getText());
		outputter.endElement(b.getTagName());
	}

	@Override
	public void output(ISAXOut outputter, IBean b, String tag)
	{
		Command bean = (Command) b;
		final org.xml.sax.helpers.AttributesImpl attrs = new org.xml.sax.helpers.AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.characters(bean.getText());
		outputter.endElement(tag);
	}

	public void buildAttributes(Command bean, org.xml.sax.helpers.AttributesImpl attrs)
	{
    	// Added before the Task attributes, so it is listed first, and it is placed in the XML
    	// namespace so its qualified name is xml:space.
    	attrs.addAttribute(XMLConstants.XML_NS_URI, "space", "xml:space", "CDATA", "preserve");
		super.buildAttributes(bean, attrs);
	}

	public void outputChild(ISAXOut outputter, Command bean)
	{
		super.outputChild(outputter, bean);
	}

	public void outputChildren(ISAXOut outputter, Command bean)
	{
		super.outputChildren(outputter, bean);
	}
}
