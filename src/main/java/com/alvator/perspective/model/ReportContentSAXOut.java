/*
 * Writes a ReportContent back out as SAX events, mirroring ReportContentSAX. Both output methods
 * build the attributes, open the element, emit single children and then repeated children, and
 * close it. They differ only in where the element name comes from: the bean in the first, the
 * caller in the second. The report attribute is added only when non-null, and it comes before the
 * inherited attributes.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public
class ReportContentSAXOut
	extends ContentSAXOut
{

    public String getTagName ()
    {
        return "report";
    }

    public void output (ISAXOut outputter, IBean obj)
    {
        final ReportContent bean = (ReportContent)obj;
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
        final ReportContent bean = (ReportContent)obj;
        final AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes (ReportContent bean,
                                 AttributesImpl attrs)
    {
        {
            final String value = bean.getReport();
            if (value != null)
            {
                final String name = "report";
                // Uses an empty namespace URI, the same string as both local and qualified name,
                // and type CDATA.
                attrs.addAttribute("", name, name, "CDATA", value);
            }
        }
        super.buildAttributes(bean, attrs);
    }

    public   void outputChild (ISAXOut outputter, ReportContent bean)
    {
        super.outputChild(outputter, bean);
    }

    public void outputChildren (ISAXOut outputter, ReportContent bean)
    {
        super.outputChildren(outputter, bean);
        // The aliases follow the inherited children and are passed to the outputter as one
        // iterator.
        outputter.output(bean.getAliasIterator());
    }
}
