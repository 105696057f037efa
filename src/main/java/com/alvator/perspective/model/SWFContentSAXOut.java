/*
 * Writes a SWFContent as SAX events. Each output method adds the file attribute, when non-null,
 * before the inherited ones. It then opens the element, writes single children and then repeated
 * children, and closes it. The element name comes from the bean, or in the second method from the
 * caller.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public
class SWFContentSAXOut
	extends ContentSAXOut
{
    public String getTagName ()
    {
        return "swf";
    }

    public void output (ISAXOut outputter, IBean obj)
    {
        final SWFContent bean = (SWFContent)obj;
        final AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(obj.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(obj.getTagName());
    }

    public void output (ISAXOut outputter,
                        IBean obj,
                        String tag)
    {
        final SWFContent bean = (SWFContent)obj;
        final AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes (SWFContent bean,
                                 AttributesImpl attrs)
    {
        {
            final String value = bean.getFile();
            if (value != null)
            {
                final String name = "file";
                attrs.addAttribute("", name, name, "CDATA", value);
            }
        }
        super.buildAttributes(bean, attrs);
    }

    public   void outputChild (ISAXOut outputter, SWFContent bean)
    {
        super.outputChild(outputter, bean);
    }

    public void outputChildren (ISAXOut outputter, SWFContent bean)
    {
        super.outputChildren(outputter, bean);
        // The parameters are wrapped in a swf-parameters element that is written even when the
        // list is empty, so an empty list still gives an empty wrapper. When read back, a
        // swf-parameters start tag is not one SWFContentSAX handles itself; it passes to
        // ContentSAX, and only param tags create ParameterSAX delegates.
        outputter.startElement("swf-parameters", new AttributesImpl());
        outputter.output(bean.getSWFParameterIterator());
        outputter.endElement("swf-parameters");
    }
}
