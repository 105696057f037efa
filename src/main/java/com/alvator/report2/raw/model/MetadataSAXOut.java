/*
 * Writes a Metadata bean as one SAX element whose attributes are its version and, when set, its
 * location. It writes no child content. Each output call builds the attributes, opens the element,
 * runs the two empty child hooks and closes it. The second overload uses a tag from the caller
 * instead of the bean's own.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class  MetadataSAXOut
    implements IBeanSAXOut
{
    public String getTagName()
    {
        return "metadata";
    }
   
    public void output(ISAXOut p, IBean b)
    {
        Metadata bean = (Metadata)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        p.startElement(b.getTagName(), attrs);
        outputChild(p, bean);
        outputChildren(p, bean);
        p.endElement(b.getTagName());
    }
   
    public void output(ISAXOut p, IBean b, String tag)
    {
        Metadata bean = (Metadata)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        p.startElement(tag, attrs);
        outputChild(p, bean);
        outputChildren(p, bean);
        p.endElement(tag);
    }
   
    public void buildAttributes(Metadata bean, AttributesImpl attrs)
    {
        String name = "version";
        // The version is an int, so it is always written as its decimal text. The location is left
        // out when null rather than written empty.
        attrs.addAttribute("", name, name, "CDATA", Integer.toString(bean.getVersion()));
        String val = bean.getLocation();
        if (val != null )
        {
            name = "location";
            attrs.addAttribute("", name, name, "CDATA", val);
        }
    }
   
    public void outputChild(ISAXOut p, Metadata bean)
    {
    }

    public void outputChildren(ISAXOut p, Metadata bean)
    {
    }
}
