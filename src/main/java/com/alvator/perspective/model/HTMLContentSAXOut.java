/*
 * Writes an HTMLContent bean as an XML element through ISAXOut: attributes first, then the
 * inherited Content children, the HTML text under html and the script under script, then the
 * closing tag. The attribute and child names match those HTMLContentSAX reads, so output can be
 * parsed back into the same kind of bean.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class HTMLContentSAXOut extends ContentSAXOut
{
    public String getTagName()
    {
        return "html";
    }

    public void output(ISAXOut outputter, IBean b)
    {
        HTMLContent bean = (HTMLContent) b;
        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    /**
     * Same sequence as the other overload, but the element name comes from the caller instead of
     * the bean's tag name.
     */
    public void output(ISAXOut outputter, IBean b, String tag)
    {
        HTMLContent bean = (HTMLContent) b;
        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /**
     * A null property adds no attribute at all rather than an empty one; for example a bean with
     * only mode set yields just a mode attribute, followed by whatever the base class adds.
     */
    public void buildAttributes(HTMLContent bean, AttributesImpl attrs)
    {
        String value; 
        String name;

        value = bean.getURL();
        if (value != null)
        {
            name = "url";
            attrs.addAttribute("", name, name, "CDATA", value);
        }

        value = bean.getMode();
        if (value != null)
        {
            name = "mode";
            attrs.addAttribute("", name, name, "CDATA", value);
        }

        value = bean.getSourceType();
        if (value != null)
        {
            name = "source-type";
            attrs.addAttribute("", name, name, "CDATA", value);
        }

        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, HTMLContent bean)
    {
        super.outputChild(outputter, bean);
        outputter.output(bean.getHTML(), "html");
        outputter.output(bean.getScript(), "script");
    }

    public void outputChildren(ISAXOut outputter, HTMLContent bean)
    {
        super.outputChildren(outputter, bean);
    }
}
