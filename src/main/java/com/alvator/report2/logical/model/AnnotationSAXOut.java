/*
 * Writes an Annotation to a SAX output as one element whose attributes mirror the bean's fields,
 * then lets the holder superclass emit its child content before the end tag. Both output methods
 * follow the same steps; the second takes the element name from the caller instead of the bean.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class AnnotationSAXOut
    extends LogicalElementHolderSAXOut
{

    public String getTagName()
    {
        return "annotation";
    }

    public void output(ISAXOut outputter, IBean b)
    {
        Annotation bean = (Annotation) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag)
    {
        Annotation bean = (Annotation) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /**
     * Own attributes are added before the superclass ones. Visible and Page are always present,
     * while Author and Timestamp appear only when non-null. Page is written as a plain integer, so
     * a parsed "12pt" goes out as "240".
     */
    public void buildAttributes(Annotation bean, AttributesImpl attrs)
    {
        String name = "Visible";
        attrs.addAttribute("", name, name, "CDATA", bean.isVisible() ? "Yes" : "No");
        name = "Page";
        attrs.addAttribute("", name, name, "CDATA", Integer.toString(bean.getPage()));
        String value;
        if ((value = bean.getAuthor()) != null) {
            name = "Author";
            attrs.addAttribute("", name, name, "CDATA", value);
        }
        if ((value = bean.getTimestamp()) != null) {
            name = "Timestamp";
            attrs.addAttribute("", name, name, "CDATA", value);
        }
        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, Annotation bean)
    {
        super.outputChild(outputter, bean);
    }

    public void outputChildren(ISAXOut outputter, Annotation bean)
    {
        super.outputChildren(outputter, bean);
    }
}
