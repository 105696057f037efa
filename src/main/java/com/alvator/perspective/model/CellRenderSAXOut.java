/*
 * Writes a CellRender as one element that carries attributes only. It implements IBeanSAXOut
 * directly, so nothing is inherited and the attribute set is exactly the one built here.
 * BeanMap.getSAXOutputter finds it by appending "SAXOut" to the CellRender class name.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;
import com.alvator.ui.StandardColor;

import org.xml.sax.helpers.AttributesImpl;

public class CellRenderSAXOut implements IBeanSAXOut
{
	public CellRenderSAXOut()
	{
	}

	public String getTagName()
	{
		return "cell-render";
	}

	public void output(ISAXOut outputter, IBean b)
	{
		CellRender bean = (CellRender)b;
		AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // The name comes from the bean, "cell-render" for a CellRender.
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag)
	{
		CellRender bean = (CellRender)b;
		AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
	}

	public void buildAttributes(CellRender bean, AttributesImpl attrs)
	{
    	String foregroundName = "foreground";
    	String foregroundRgb = StandardColor.getColorName(bean.getForeground());
    	// Each attribute is written only when non-null, and an attribute left out makes
    	// CellRenderSAX keep its default or set null. Colors go through
    	// StandardColor.getColorName, the counterpart of the lookup used when parsing.
    	if(foregroundRgb != null)
		{
    		attrs.addAttribute("", foregroundName, foregroundName, "CDATA", foregroundRgb);
		}

    	String backgroundName = "background";
    	String backgroundRgb = StandardColor.getColorName(bean.getBackground());
    	if(backgroundRgb != null)
		{
    		attrs.addAttribute("", backgroundName, backgroundName, "CDATA", backgroundRgb);
		}

    	String iconValue = bean.getIconName();
    	if(iconValue != null)
		{
   			String iconName = "icon";
    		attrs.addAttribute("", iconName, iconName, "CDATA", iconValue);
    	}

    	String whenValue = bean.getWhen();
    	if(whenValue != null)
		{
   			String whenName = "when";
    		attrs.addAttribute("", whenName, whenName, "CDATA", whenValue);
    	}

    	String testValue = bean.getTest();
    	if(testValue != null)
		{
   			String testName = "test";
    		attrs.addAttribute("", testName, testName, "CDATA", testValue);
    	}
	}

	/**
	 * Both child hooks are empty, so the element is written with no content.
	 */
	public void outputChild(ISAXOut outputter, CellRender bean)
	{
	}

	public void outputChildren(ISAXOut outputter, CellRender bean)
	{
	}
}
