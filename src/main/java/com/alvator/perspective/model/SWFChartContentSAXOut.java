/*
 * Writes a SWFChartContent as SAX events, the inverse of SWFChartContentSAX. Each output method
 * adds the chart and file attributes, when non-null, ahead of the inherited ones. It then opens
 * the element, writes single children and then repeated children, and closes it. The two methods
 * differ only in where the element name comes from: the bean or the caller.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public
class SWFChartContentSAXOut
	extends ContentSAXOut
{
    public String getTagName ()
    {
        return "swf-chart";
    }

    public void output (ISAXOut outputter, IBean obj)
    {
        final SWFChartContent bean = (SWFChartContent)obj;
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
        final SWFChartContent bean = (SWFChartContent)obj;
        final AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes (SWFChartContent bean,
                                 AttributesImpl attrs)
    {
        {
            final String value = bean.getChartName();
            if (value != null)
            {
                final String name = "chart";
                // Uses an empty namespace URI, the same string as both local and qualified name,
                // and type CDATA.
                attrs.addAttribute("", name, name, "CDATA", value);
            }
        }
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

    public   void outputChild (ISAXOut outputter, SWFChartContent bean)
    {
        super.outputChild(outputter, bean);
        // The chart document follows the inherited single children and is passed with the tag name
        // document. That is the name SWFChartContentSAX watches for when reading it back.
        outputter.output(bean.getChartDocument(), "document");
    }

    public void outputChildren (ISAXOut outputter, SWFChartContent bean)
    {
        super.outputChildren(outputter, bean);
    }
}
