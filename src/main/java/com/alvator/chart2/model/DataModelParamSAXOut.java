/*
 * Writes a DataModelParam as an element with only name and value attributes, the same two
 * DataModelParamSAX reads back. The output overloads differ only in whether the bean's tag or the
 * given tag names the element. The child hooks write nothing.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class DataModelParamSAXOut implements IBeanSAXOut
{

    public DataModelParamSAXOut()
    {
    }

    public String getTagName()
    {
        return "data-model-param";
    }

    public void output(ISAXOut outputter, IBean b)
    {
        DataModelParam bean = (DataModelParam)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag)
    {
        DataModelParam bean = (DataModelParam)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(DataModelParam bean, AttributesImpl attrs)
    {
        String nameText = bean.getName();
        // A null property is left out, so parsing it back gives null again and the round trip
        // keeps the value.
        if(nameText != null)
        {
            String name = "name";
            // No namespace URI; the local and qualified names are both "name", and the type is
            // CDATA.
            attrs.addAttribute("", name, name, "CDATA", nameText);
        }
        String valueText = bean.getValue();
        if(valueText != null)
        {
            String name = "value";
            attrs.addAttribute("", name, name, "CDATA", valueText);
        }
    }

    /**
     * The element never has children.
     */
    public void outputChild(ISAXOut outputter, DataModelParam bean)
    {
    }

    public void outputChildren(ISAXOut outputter, DataModelParam bean)
    {
    }
}
