package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/******************************************************************
 * SAXOutput for <code>ValueList</code> elements.
 ******************************************************************/

public class ValueListSAXOut implements IBeanSAXOut
{
    /**
     * Tag to be output when an empty element occurs.
     */
    public String getTagName()
    {
        return "value-list";
    }

    /**
     * Output ValueList data does not include an element name.
     */
    @Override
    public void output(ISAXOut outputter, IBean item)
    {
        // The cast throws ClassCastException unless the item is a ValueList.
        ValueList bean = (ValueList)item;

        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);

        outputter.startElement(item.getTagName(), attrs);
        outputChild(outputter, bean);
        // Only the fields produce output, so an empty list writes an element with no attributes
        // and no children.
        outputChildren(outputter, bean);
        outputter.endElement(item.getTagName());
    }

    /**
     * Output ValueList data by defining an element name.
     */
    @Override
    public void output(ISAXOut outputter, IBean item, String tag)
    {
        ValueList bean = (ValueList)item;

        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);

        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /**
     * Build attributes for ValueList data.
     */
    public void buildAttributes(ValueList bean, AttributesImpl attrs)
    {
    }

    /**
     * Output any element (not attribute) child of a parent.
     */
    public void outputChild(ISAXOut outputter, ValueList bean)
    {
    }

    /**
     * Output any child elements.
     */
    public void outputChildren(ISAXOut outputter, ValueList bean)
    {
        // Fields are written in list order, which is the order ValueListSAX appends them when
        // reading back.
        outputter.output(bean.getFieldIterator());
    }
}
