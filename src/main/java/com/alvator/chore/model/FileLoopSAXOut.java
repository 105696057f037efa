/*
 * Writes a FileLoop as an element. Its attributes are folder, recursive and parameter-name,
 * followed by the composite-task attributes. Its content is the composite task's children followed
 * by one element per criterion, matching what FileLoopSAX reads.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class FileLoopSAXOut extends CompositeTaskSAXOut
{

	public String getTagName()
	{
		return "file-loop";
	}

	/**
	 * Takes the element name from the bean; the overload below differs only in using a
	 * caller-chosen name.
	 */
	public void output(ISAXOut outputter, IBean b)
	{
		FileLoop bean = (FileLoop) b;

		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);

		outputChild(outputter, bean);

		outputChildren(outputter, bean);

		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag)
	{
		FileLoop bean = (FileLoop) b;

		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);

		outputChild(outputter, bean);

		outputChildren(outputter, bean);

		outputter.endElement(tag);
	}

	public void buildAttributes(FileLoop bean, AttributesImpl attrs)
	{
		String folder = bean.getFolder();
		if (folder != null)
		{
			String name = "folder";
			attrs.addAttribute("", name, name, "CDATA", folder);
		}

		// The recursive attribute is written even when false, as "Yes" or "No", so the reader's
		// exact "Yes" comparison restores it.
		String name = "recursive";
		attrs.addAttribute("", name, name, "CDATA", bean.isRecursive() ? "Yes"
				: "No");

		String parameterName = bean.getParameterName();
		if (parameterName != null)
		{
			name = "parameter-name";
			attrs.addAttribute("", name, name, "CDATA", parameterName);
		}
		super.buildAttributes(bean, attrs);
	}

	public void outputChild(ISAXOut outputter, FileLoop bean)
	{
		super.outputChild(outputter, bean);
	}

	public void outputChildren(ISAXOut outputter, FileLoop bean)
	{
		super.outputChildren(outputter, bean);

		// Criteria are written after the inherited children, in list order.
		outputter.output(bean.getCriteriaIterator());
	}
}
