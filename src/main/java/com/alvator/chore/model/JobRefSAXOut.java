package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a JobRef like any identifier: name attribute and param children.
 */
public class JobRefSAXOut extends IdentifierSAXOut
{
    public String getTagName()
    {
        return "job-ref";
    }

    public void output(ISAXOut outputter, IBean b)
    {
        output(outputter, b, b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag)
    {
        JobRef bean = (JobRef) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }
}
