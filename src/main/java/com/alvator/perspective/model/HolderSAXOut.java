/*
 * Writes a Holder as a holder element with no attributes, with its children produced by handing
 * the content iterator to ISAXOut.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class HolderSAXOut implements IBeanSAXOut
{

    public String getTagName()
    {
        return "holder";
    }

    public void output(ISAXOut outputter, IBean b)
    {
        Holder bean = (Holder) b;
        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    /**
     * Same as the other overload except that the caller picks the element name.
     */
    public void output(ISAXOut outputter, IBean b, String tag)
    {
        Holder bean = (Holder) b;
        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(Holder bean, AttributesImpl attrs)
    {
    }

    public void outputChild(ISAXOut outputter, Holder bean)
    {
    }

    public void outputChildren(ISAXOut outputter, Holder bean)
    {
        // The iterator walks the content list in its stored order, the same order in which
        // HolderSAX appended parsed children.
        outputter.output(bean.getContentIterator());
    }
}
