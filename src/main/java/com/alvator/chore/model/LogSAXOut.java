package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a Log as an empty element with its file and level attributes.
 */
public class LogSAXOut implements IBeanSAXOut
{
    public String getTagName()
    {
        return "log";
    }

    public void output(ISAXOut outputter, IBean b)
    {
        output(outputter, b, b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag)
    {
        Log bean = (Log) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputter.endElement(tag);
    }

    public void buildAttributes(Log bean, AttributesImpl attrs)
    {
        String name;
        String value = bean.getFile();
        // A null file is left out, so it reads back as null.
        if (value != null)
        {
            name = "file";
            attrs.addAttribute("", name, name, "CDATA", value);
        }
        name = "level";
        attrs.addAttribute("", name, name, "CDATA", bean.getLevel());
    }
}
