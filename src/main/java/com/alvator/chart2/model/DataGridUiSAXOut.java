/*
 * Writes a DataGridUi as SAX events. It adds no attributes of its own beyond AbstractUiSAXOut's
 * and one child, the Value under the tag "value", which is the tag DataGridUiSAX looks for when
 * reading it back. Each output overload builds the attributes first, then writes the children
 * inside the start and end events.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class DataGridUiSAXOut extends AbstractUiSAXOut
{

    public DataGridUiSAXOut()
    {
    }

    public String getTagName()
    {
        return "data-grid-ui";
    }

    public void output(ISAXOut outputter, IBean b)
    {
        DataGridUi bean = (DataGridUi)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag)
    {
        DataGridUi bean = (DataGridUi)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(DataGridUi bean, AttributesImpl attrs)
    {
        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, DataGridUi bean)
    {
        super.outputChild(outputter, bean);
        // The parent's children come first, then the value, so the value is the last single child.
        outputter.output(bean.getValue(), "value");
    }

    public void outputChildren(ISAXOut outputter, DataGridUi bean)
    {
        super.outputChildren(outputter, bean);
    }
}
