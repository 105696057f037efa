/*
 * Writes a logical-element holder as one SAX element. buildAttributes gathers the color, width and
 * URL attributes ahead of the inherited ones, and then the element is opened. Inherited children
 * are written first, then every contained logical element, and then the element is closed. The two
 * output methods differ only in where the element name comes from.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class LogicalElementHolderSAXOut extends SizableElementSAXOut {

	public String getTagName() {
		return "element-holder";
	}

	public void output(ISAXOut outputter, IBean b) {
		LogicalElementHolder bean = (LogicalElementHolder) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);

		outputter.startElement(b.getTagName(), attrs);

		outputChild(outputter, bean);
		outputChildren(outputter, bean);

		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag) {
		LogicalElementHolder bean = (LogicalElementHolder) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);

		outputter.startElement(tag, attrs);

		outputChild(outputter, bean);
		outputChildren(outputter, bean);

		outputter.endElement(tag);
	}

	/**
	 * Width is always written, even when it is zero, while the color and URL attributes are
	 * written only when non-null. The names match the ones LogicalElementHolderSAX reads.
	 */
	public void buildAttributes(LogicalElementHolder bean, AttributesImpl attrs)
	{
		String backgroundColor = bean.getBackgroundColor();
		if (backgroundColor != null)
		{
			String backColorName = "Back_Color";
			attrs.addAttribute("", backColorName, backColorName, "CDATA", backgroundColor);
		}
		{
			String widthName = "Width";
			attrs.addAttribute("", widthName, widthName, "CDATA", Integer.toString(bean.getWidth()));
		}
		String url = bean.getURL();
		if (url != null)
		{
			String urlName = "URL";
			attrs.addAttribute("", urlName, urlName, "CDATA", url);
		}
		String urlDescription = bean.getURLDescription();
		if (urlDescription != null)
		{
			String urlDescriptionName = "URL_Description";
			attrs.addAttribute("", urlDescriptionName, urlDescriptionName, "CDATA", urlDescription);
		}
		String urlTarget = bean.getURLTarget();
		if (urlTarget != null)
		{
			String urlTargetName = "URL_Target";
			attrs.addAttribute("", urlTargetName, urlTargetName, "CDATA", urlTarget);
		}
		super.buildAttributes(bean, attrs);

	}

	public void outputChild(ISAXOut outputter, LogicalElementHolder bean) {
		super.outputChild(outputter, bean);
	}

	/**
	 * Contained elements come after any children the parent class writes. They keep list order and
	 * are handed to the outputter as one iterator.
	 */
	public void outputChildren(ISAXOut outputter, LogicalElementHolder bean) {
		super.outputChildren(outputter, bean);

		outputter.output(bean.getLogicalElementIterator());
	}
}
