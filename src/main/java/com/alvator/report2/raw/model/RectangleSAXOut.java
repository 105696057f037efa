/*
 * Writes a Rectangle as a SAX element: the RawElement attributes, then the child and children,
 * between start and end tags named by the bean or by the caller.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class RectangleSAXOut extends RawElementSAXOut {
    public String getTagName() {
        return "rect";
    }

    public void output(ISAXOut outputter, IBean b) {
        Rectangle bean = (Rectangle)b;

        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);
        // On a Rectangle, getTagName returns "rect", which matches RectangleSAX's default tag, so
        // this output can be read back without a custom tag.
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag) {                                      
        Rectangle bean = (Rectangle)b;

        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /**
     * Rectangle stores no attributes of its own, so only the RawElement attributes are emitted.
     */
    public void buildAttributes(Rectangle bean, AttributesImpl attrs) {                                      
        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, Rectangle bean) {                                      
        super.outputChild(outputter, bean);
    }

    public void outputChildren(ISAXOut outputter, Rectangle bean) {                                      
        super.outputChildren(outputter, bean);
    }
}
