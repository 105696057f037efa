/*
 * Writes a TriggerRef as an empty element with an optional trigger attribute. The two output
 * variants differ only in whether the element name comes from the bean or from the caller.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class TriggerRefSAXOut implements IBeanSAXOut
{

	public String getTagName()
	{
		return "trigger-ref";
	}

	public void output(ISAXOut outputter, IBean b)
	{
		TriggerRef bean = (TriggerRef) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag)
	{
		TriggerRef bean = (TriggerRef) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	public void buildAttributes(TriggerRef bean, AttributesImpl attrs)
	{
		String value;
		value = bean.getTrigger();
		// The attribute is skipped for a null name, matching TriggerRefSAX, which stores null when
		// the attribute is missing. A null name therefore survives a write followed by a read.
		if (value != null)
		{
			String name;
			name = "trigger";
			attrs.addAttribute("", name, name, "CDATA", value);
		}
	}

	/**
	 * This bean has no child elements, so both hooks are empty.
	 */
	public void outputChild(ISAXOut outputter, TriggerRef bean)
	{
	}

	public void outputChildren(ISAXOut outputter, TriggerRef bean)
	{
	}

}
