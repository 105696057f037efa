package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/******************************************************************
 * SAXOutput for <code>TreeContent</code> elements.
 ******************************************************************/

public class TreeContentSAXOut extends ContentSAXOut
{
    /**
     * Tag to be output when an empty element occurs.
     */
    public String getTagName()
    {
        return "tree";
    }

    /**
     * Output TreeContent data does not include an element name.
     */
    @Override
    public void output(ISAXOut outputter, IBean item)
    {
        // The cast throws ClassCastException unless the item is a TreeContent.
        TreeContent bean = (TreeContent)item;

        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);

        outputter.startElement(item.getTagName(), attrs);
        // These calls take a TreeContent, so they resolve to the overloads below, which only
        // delegate to ContentSAXOut.
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(item.getTagName());
    }

    /**
     * Output TreeContent data by defining an element name.
     */
    @Override
    public void output(ISAXOut outputter, IBean item, String tag)
    {
        TreeContent bean = (TreeContent)item;

        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);

        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /**
     * Build attributes for TreeContent data.
     */
    public void buildAttributes(TreeContent bean, AttributesImpl attrs)
    {
        // Tree content has no attributes of its own, so the output is exactly that of
        // ContentSAXOut.
        super.buildAttributes(bean, attrs);
    }

    /**
     * Output any element (not attribute) child of a parent.
     */
    public void outputChild(ISAXOut outputter, TreeContent bean)
    {
        super.outputChild(outputter, bean);
    }

    /**
     * Output any child elements.
     */
    public void outputChildren(ISAXOut outputter, TreeContent bean)
    {
        super.outputChildren(outputter, bean);
    }
}
