/*
 * Writes a DataModel as an element with name and display-name attributes, then one child element
 * per param. It pairs with DataModelSAX, which reads the same attributes and nested
 * data-model-param elements. Null attributes are left out.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class DataModelSAXOut implements IBeanSAXOut
{

    public DataModelSAXOut()
    {
    }

    public String getTagName()
    {
        return "data-model";
    }

    public void output(ISAXOut outputter, IBean b)
    {
        DataModel bean = (DataModel)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag)
    {
        DataModel bean = (DataModel)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /**
     * Each attribute is added only when non-null, so an unnamed model writes no name attribute.
     */
    public void buildAttributes(DataModel bean, AttributesImpl attrs)
    {
        String nameText = bean.getName();
        if(nameText != null)
        {
            String name = "name";
            attrs.addAttribute("", name, name, "CDATA", nameText);
        }
        String displayNameText = bean.getDisplayName();
        if(displayNameText != null)
        {
            String name = "display-name";
            attrs.addAttribute("", name, name, "CDATA", displayNameText);
        }
    }

    /**
     * The model has no single children; all of its content goes out through outputChildren.
     */
    public void outputChild(ISAXOut outputter, DataModel bean)
    {
    }

    public void outputChildren(ISAXOut outputter, DataModel bean)
    {
        // Params come out in HashMap order, each under its own tag, so the written order can
        // differ from the parsed order.
        outputter.output(bean.getDataModelParamIterator());
    }
}
