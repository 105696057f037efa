package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes an xml task with its document inside a document child element.
 */
public class XMLSAXOut extends TaskSAXOut
{
    public String getTagName()
    {
        return "xml";
    }

    public void output(ISAXOut outputter, IBean b)
    {
        output(outputter, b, b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag)
    {
        XML bean = (XML) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(XML bean, AttributesImpl attrs)
    {
        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, XML bean)
    {
        super.outputChild(outputter, bean);
        // Written as "document", the element XMLSAX hands to its document reader. A null
        // document writes nothing.
        outputter.output(bean.getDocument(), "document");
    }

    public void outputChildren(ISAXOut outputter, XML bean)
    {
        super.outputChildren(outputter, bean);
    }
}
