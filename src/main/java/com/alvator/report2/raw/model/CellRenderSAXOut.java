package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;
import com.alvator.ui.StandardColor;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Bean SAX to XML Outputter for CellRender class.
 */
public class CellRenderSAXOut 
	implements IBeanSAXOut
{
	public String getTagName()
	{
		return "cell-render";
	}

	
	/**
	 * Attributes are built before startElement because SAX passes them all with the start tag. The
	 * text hook runs before the child hook.
	 */
	public void output(ISAXOut outputter, IBean b)
	{
		CellRender bean = (CellRender) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	
	/**
	 * Same as output above, but the caller supplies the element name instead of the bean's tag
	 * name.
	 */
	public void output(ISAXOut outputter, IBean b, String tag)
	{
		CellRender bean = (CellRender) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}


	/**
	 * Called after the start tag and before the children are output.
	 * Useful for adding text data.
	 *
	 * @param outputter The SAX outputter
	 * @param bean The bean to output
	 */
	public void outputChild(ISAXOut outputter, CellRender bean) {};


	/**
	 * Called to allow the outputter to add all children of the bean
	 *
	 * @param outputter The SAX outputter
	 * @param bean The bean to output
	 */
	public void outputChildren(ISAXOut outputter, CellRender bean) {};

	
	/**
	 * Adds the bean properties as XML attributes
	 */
	public void buildAttributes(CellRender bean, AttributesImpl attrs)
	{
		// A colour is written only when getColorName returns a name. CellRender.copyAttrs sets
		// both colours unconditionally.
		String foregroundName = "foreground";
		String foreground = StandardColor.getColorName(bean.getForeground());
		if (foreground != null)
		{
			attrs.addAttribute("", foregroundName, foregroundName, "CDATA", foreground);
		}
		
		String backgroundName = "background";
		String background = StandardColor.getColorName(bean.getBackground());
		if (background != null)
		{
			attrs.addAttribute("", backgroundName, backgroundName, "CDATA", background);
		}

		// A null string writes no attribute. CellRenderSAX reads a missing attribute back as null.
		String iconName = bean.getIconName();
		if (iconName != null)
		{
			String iconAttr = "icon";
			attrs.addAttribute("", iconAttr, iconAttr, "CDATA", iconName);
		}

		String when = bean.getWhen();
		if (when != null)
		{
			String whenAttr = "when";
			attrs.addAttribute("", whenAttr, whenAttr, "CDATA", when);
		}

		String test = bean.getTest();
		if (test != null)
		{
			String testAttr = "test";
			attrs.addAttribute("", testAttr, testAttr, "CDATA", test);
		}
	}
}
