/*
 * Writes a ConvertDocX as an XML element. Its source and signer become attributes ahead of the
 * Task attributes, and its target is written as a target child after the inherited single
 * children.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

public class ConvertDocXSAXOut extends TaskSAXOut
{
	@Override
	public String getTagName()
	{
		return "convert-docx";
	}

	@Override
	public void output(ISAXOut outputter, IBean b)
	{
		ConvertDocX bean = (ConvertDocX) b;
		final org.xml.sax.helpers.AttributesImpl attrs = new org.xml.sax.helpers.AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	@Override
	public void output(ISAXOut outputter, IBean b, String tag)
	{
		ConvertDocX bean = (ConvertDocX) b;
		final org.xml.sax.helpers.AttributesImpl attrs = new org.xml.sax.helpers.AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	public void buildAttributes(ConvertDocX bean, org.xml.sax.helpers.AttributesImpl attrs)
	{
       	String tmp;

        tmp = bean.getSource();
        // Attributes are added only when the value is non-null. An absent attribute makes
        // atts.getValue return null in ConvertDocXSAX, so a null source or signer stays null after
        // a round trip.
        if (tmp != null)
            attrs.addAttribute("", "source", "source", "CDATA", tmp);
        tmp = bean.getSigner();
        if (tmp != null)
            attrs.addAttribute("", "signer", "signer", "CDATA", tmp);
		super.buildAttributes(bean, attrs);
	}

	public void outputChild(ISAXOut outputter, ConvertDocX bean)
	{
		super.outputChild(outputter, bean);
		// ConvertDocXSAX reads this element back through a TargetSAX delegate and passes the
		// result to setTarget.
		outputter.output(bean.getTarget(), "target");
	}

	public void outputChildren(ISAXOut outputter, ConvertDocX bean)
	{
		super.outputChildren(outputter, bean);
	}
}
