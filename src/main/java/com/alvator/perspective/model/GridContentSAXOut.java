/*
 * Writes a GridContent as a SAX element in this order: the attributes, the font child, any
 * children from ContentSAXOut, then the end tag. The two output methods differ only in where the
 * element name comes from: the bean's getTagName or the caller. Attribute names and the Yes/No
 * values match what GridContentSAX reads, so the grid settings written here parse back to the same
 * values.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class GridContentSAXOut extends ContentSAXOut
{
	public GridContentSAXOut()
	{
	}
	
	public String getTagName()
	{
		return("grid");
	}
		
	public void output(ISAXOut outputter, IBean b)
	{
		GridContent bean = (GridContent)b;
		AttributesImpl attrs = new AttributesImpl();

		// The attributes must be complete before startElement, because SAX passes them with the
		// start tag.
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}
	
	public void output(ISAXOut outputter, IBean b, String tag)
	{
		GridContent bean = (GridContent)b;
		AttributesImpl attrs = new AttributesImpl();

		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}
	
	public void buildAttributes(GridContent bean, AttributesImpl attrs)
	{
		String name;
		String value;
		name = "length";
				
		// Length is always written as a plain integer, which GridContentSAX reads back without the
		// pt conversion.
		attrs.addAttribute("", name, name, "CDATA", Integer.toString(bean.getLength()));
		value = bean.getDirection();
		if (value != null)
		{
			name = "dir";
			
			attrs.addAttribute("", name, name, "CDATA", value);
		}
		value = bean.getField();
		if (value != null)
		{
			name = "field";
			attrs.addAttribute("", name, name, "CDATA", value);
		}
		name = "sort";
		value = bean.isSort() ? "Yes" : "No";
		attrs.addAttribute("", name, name, "CDATA", value);
		name = "single-select";
		value = bean.isSingleSelect() ? "Yes" : "No";
		attrs.addAttribute("", name, name, "CDATA", value);
		
		name = "toggle";
		value = bean.isToggle() ? "Yes" : "No";
		attrs.addAttribute("", name, name, "CDATA", value);
		
		name = "show-combo";
		value = bean.isShowAsCombo() ? "Yes" : "No";
		attrs.addAttribute("", name, name, "CDATA", value);
		name = "combo-label";
		
		value = bean.getComboLabel();
		// A null combo label leaves the attribute out, and the reader then stores null again.
		if (value != null)
		{
			attrs.addAttribute("", name, name, "CDATA", value);
		}
		
		name = "show-buttons";
		value = bean.isShowAsButtons() ? "Yes" : "No";
		attrs.addAttribute("", name, name, "CDATA", value);
		
		name = "show-cloud";
		value = bean.isShowAsCloud() ? "Yes" : "No";
		attrs.addAttribute("", name, name, "CDATA", value);

		
		// Inherited attributes come after the grid's own in the list.
		super.buildAttributes(bean, attrs);
	}

	public void outputChild(ISAXOut outputter, GridContent bean)
	{
		super.outputChild(outputter, bean);
		// The font is written after whatever child Content writes, under the "font" tag that
		// GridContentSAX hands to FontSAX.
		outputter.output(bean.getFont(), "font");	// Font
	}

	public void outputChildren(ISAXOut outputter, GridContent bean)
	{
		super.outputChildren(outputter, bean);
	}

}
