/*
 * Writes an Echo bean as one XML element: attributes, then the task writer's single child and
 * child list, then the bean's text as character data, then the closing tag.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class EchoSAXOut extends TaskSAXOut
{

	public String getTagName()
	{
		return "echo";
	}

	/**
	 * Takes the element name from the bean itself; the overload below is identical except that the
	 * caller chooses the name.
	 */
	public void output(ISAXOut outputter, IBean b)
	{
		Echo bean = (Echo) b;

		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);

		outputChild(outputter, bean);

		outputChildren(outputter, bean);

		// The text is written after all children, so it always ends up at the end of the element's
		// content.
		outputter.characters(bean.getText());

		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag)
	{
		Echo bean = (Echo) b;

		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);

		outputChild(outputter, bean);

		outputChildren(outputter, bean);

		outputter.characters(bean.getText());

		outputter.endElement(tag);
	}

	public void buildAttributes(Echo bean, AttributesImpl attrs)
	{
		// Marks the element xml:space="preserve" so that whitespace in the echoed text is kept;
		// this attribute comes before the inherited task attributes.
		attrs.addAttribute("http://www.w3.org/XML/1998/namespace", "space",
				"xml:space", "CDATA", "preserve");
		super.buildAttributes(bean, attrs);
	}

	public void outputChild(ISAXOut outputter, Echo bean)
	{
		super.outputChild(outputter, bean);
	}

	public void outputChildren(ISAXOut outputter, Echo bean)
	{
		super.outputChildren(outputter, bean);
	}
}
