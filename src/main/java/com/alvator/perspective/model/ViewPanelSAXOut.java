/*
 * Writes a ViewPanel out as a SAX element. Attributes are collected, the element is opened, the
 * child and the children are written through the PanelSAXOut base, and then the element is closed.
 * The two output methods differ only in the element name: one uses the bean's own tag name and the
 * other a tag given by the caller.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ViewPanelSAXOut extends PanelSAXOut
{
	public ViewPanelSAXOut()
	{
		super();
	}

	public String getTagName()
	{
		return "view";
	}
	
	public void output(ISAXOut outputter, IBean b)
	{
	    ViewPanel bean = (ViewPanel) b;
		AttributesImpl attrs = new AttributesImpl();
		
		buildAttributes(bean, attrs);
		
		// This uses the bean's tag name, not the fixed "view" returned by getTagName.
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag)
	{
	    ViewPanel bean = (ViewPanel) b;
		AttributesImpl attrs = new AttributesImpl();
		
		buildAttributes(bean, attrs);
		
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	public void buildAttributes(ViewPanel bean, AttributesImpl attrs)
	{
		String value;
		
		// initial-content is written only when it is non-null, so an unset value adds no
		// attribute; it is added before the base attributes, so it comes first in attrs.
		if((value = bean.getInitialContent()) != null) {
			String name = "initial-content";
			attrs.addAttribute("", name, name, "CDATA", value);
		}
	
		super.buildAttributes(bean, attrs);
	}

	public void outputChild(ISAXOut outputter, ViewPanel bean)
	{
		super.outputChild(outputter, bean);
	}
	
	public void outputChildren(ISAXOut outputter, ViewPanel bean)
	{
		super.outputChildren(outputter, bean);
	}
}
