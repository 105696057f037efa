/*
 * Writes a CubeRow back out as SAX events: a start element with attributes from buildAttributes,
 * then outputChild and outputChildren, then the end element. Every item from the row's iterator is
 * passed to the outputter. buildAttributes and outputChild write nothing, so the element carries
 * only the items.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class CubeRowSAXOut implements IBeanSAXOut {

    public String getTagName() { return "row"; }

    public void output(ISAXOut outputter, IBean b) {
        CubeRow bean = (CubeRow)b;
        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);

        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    /**
     * Runs the same sequence as the other overload, but uses the caller's tag instead of the
     * bean's own tag name.
     */
    public void output(ISAXOut outputter, IBean b, String tag) {
        CubeRow bean = (CubeRow)b;
        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);

        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(CubeRow bean, AttributesImpl attrs) {
    }

    public void outputChild(ISAXOut outputter, CubeRow bean) {
    }

    public void outputChildren(ISAXOut outputter, CubeRow bean) {
        outputter.output(bean.getItemIterator());
    }
}
