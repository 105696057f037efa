/*
 * Writes a Panel as one SAX element with name, weight and state attributes. Its child hooks are
 * empty, so the element has no nested content. The two output overloads differ only in whether the
 * element name comes from the bean or from the caller.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

//----------------------------------------------------------------------------
public class PanelSAXOut implements IBeanSAXOut
{
	public String getTagName()
	{
		return "panel";
	}
	//----------------------------------------------------------------------------
	public void output(ISAXOut outputter, IBean b)
	{
		Panel bean = (Panel)b;

		AttributesImpl attrs = new AttributesImpl();

		// Attributes are built before startElement, because SAX receives them together with the
		// start tag.
		buildAttributes(bean, attrs);

        outputter.startElement(b.getTagName(), attrs);

		outputChild(outputter, bean);

		outputChildren(outputter, bean);

		outputter.endElement(b.getTagName());
	}
	//----------------------------------------------------------------------------
	public void output(ISAXOut outputter, IBean b, String tag)
	{
		Panel bean = (Panel)b;

		AttributesImpl attrs = new AttributesImpl();

		buildAttributes(bean, attrs);

        outputter.startElement(tag, attrs);

		outputChild(outputter, bean);

		outputChildren(outputter, bean);

		outputter.endElement(tag);
	}
	//----------------------------------------------------------------------------
	public void buildAttributes(Panel bean, AttributesImpl attrs)
	{
		String name;
		String value;
		value = bean.getName();
		// Name and state are skipped when null, so a panel read without them writes them back
		// absent rather than empty.
		if (value != null)
		{
			name = "name";
			attrs.addAttribute("", name, name, "CDATA", value);
		}//if
		name = "weight";
		// Weight is always present, so a weight read as "5pt" comes back as "100".
		attrs.addAttribute("", name, name, "CDATA", Integer.toString(bean.getWeight()));
		value = bean.getState();
		if (value != null)
		{
			name = "state";
			attrs.addAttribute("", name, name, "CDATA", value);
		}//if

	}
	//----------------------------------------------------------------------------
	public void outputChild(ISAXOut outputter, Panel bean)
	{
	}
	//----------------------------------------------------------------------------
	public void outputChildren(ISAXOut outputter, Panel bean)
	{
	}
	//----------------------------------------------------------------------------
}//class
