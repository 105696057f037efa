/*
 * Writes a CompositeTask as an XML element: Task attributes, the inherited single children, the
 * inherited repeated children and then every child task in list order, followed by the end tag.
 * CompositeTaskSAX reads the child tasks back by their tag names.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

public class CompositeTaskSAXOut extends TaskSAXOut
{
	@Override
	public String getTagName()
	{
		return "composite-task";
	}

	@Override
	public void output(ISAXOut outputter, IBean b)
	{
		CompositeTask bean = (CompositeTask) b;
		final org.xml.sax.helpers.AttributesImpl attrs = new org.xml.sax.helpers.AttributesImpl();
		buildAttributes(bean, attrs);
		// The element name comes from the concrete bean, which is always a subclass because
		// CompositeTask is abstract.
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	@Override
	public void output(ISAXOut outputter, IBean b, String tag)
	{
		CompositeTask bean = (CompositeTask) b;
		final org.xml.sax.helpers.AttributesImpl attrs = new org.xml.sax.helpers.AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	public void buildAttributes(CompositeTask bean, org.xml.sax.helpers.AttributesImpl attrs)
	{
		super.buildAttributes(bean, attrs);
	}

	public void outputChild(ISAXOut outputter, CompositeTask bean)
	{
		super.outputChild(outputter, bean);
	}

	public void outputChildren(ISAXOut outputter, CompositeTask bean)
	{
		super.outputChildren(outputter, bean);
		// The child tasks are written after the inherited children, in the order the task list's
		// iterator returns them.
		outputter.output(bean.getTaskIterator());
	}
}
