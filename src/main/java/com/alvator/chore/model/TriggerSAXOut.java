/*
 * Writes a Trigger as an element carrying disabled and job-name attributes. Inside it come
 * metadata, security and the trigger type, then calendars and job-parameters wrapper elements that
 * hold the two lists.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class TriggerSAXOut implements IBeanSAXOut
{

	public String getTagName()
	{
		return "trigger";
	}

	public void output(ISAXOut outputter, IBean b)
	{
		Trigger bean = (Trigger) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag)
	{
		Trigger bean = (Trigger) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	public void buildAttributes(Trigger bean, AttributesImpl attrs)
	{
		String name;
		name = "disabled";
		// disabled is always present as "Yes" or "No", while job-name is written only when it is
		// not null.
		attrs.addAttribute("", name, name, "CDATA", bean.isDisabled() ? "Yes" : "No");
		String value;
		value = bean.getJobName();
		if (value != null)
		{
			name = "job-name";
			attrs.addAttribute("", name, name, "CDATA", value);
		}
	}

	public void outputChild(ISAXOut outputter, Trigger bean)
	{
		// Metadata and security are given fixed element names. The trigger type uses the output
		// call that takes no tag name.
		outputter.output(bean.getMetadata(), "metadata");
		outputter.output(bean.getSecurity(), "security");
		outputter.output(bean.getTriggerType());
	}

	public void outputChildren(ISAXOut outputter, Trigger bean)
	{
		// The wrappers are written even when the lists are empty. TriggerSAX has no branch of its
		// own for the wrapper names calendars and job-parameters.
		outputter.startElement("calendars", new AttributesImpl());
		outputter.output(bean.getCalendarIterator());
		outputter.endElement("calendars");
		outputter.startElement("job-parameters", new AttributesImpl());
		outputter.output(bean.getParameterIterator());
		outputter.endElement("job-parameters");
	}

}
