/*
 * Writes a CallJob as an XML element through an ISAXOut: the Task attributes, then the inherited
 * single children, then the job reference as a job-ref child, then the inherited repeated
 * children, and finally the end tag. The two output overloads differ only in whether the element
 * name comes from the bean or from the caller.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

public class CallJobSAXOut extends TaskSAXOut
{
	@Override
	public String getTagName()
	{
		return "call-job";
	}

	@Override
	public void output(ISAXOut outputter, IBean b)
	{
		CallJob bean = (CallJob) b;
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
		CallJob bean = (CallJob) b;
		final org.xml.sax.helpers.AttributesImpl attrs = new org.xml.sax.helpers.AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	public void buildAttributes(CallJob bean, org.xml.sax.helpers.AttributesImpl attrs)
	{
		super.buildAttributes(bean, attrs);
	}

	public void outputChild(ISAXOut outputter, CallJob bean)
	{
		super.outputChild(outputter, bean);
		// Written after the inherited single children, so job-ref follows them in the output;
		// CallJobSAX reads it back through a JobRefSAX delegate.
		outputter.output(bean.getJobRef(), "job-ref");
	}

	public void outputChildren(ISAXOut outputter, CallJob bean)
	{
		super.outputChildren(outputter, bean);
	}
}
