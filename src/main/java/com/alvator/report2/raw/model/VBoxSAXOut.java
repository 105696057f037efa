/*
 * Writes a VBox as SAX events: output builds the attributes, opens the element, writes the child
 * and the children, and closes the element. The attributes and content all come from BoxSAXOut;
 * this class adds none of its own. One output overload names the element after the bean, and the
 * other uses a tag given by the caller.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class VBoxSAXOut extends BoxSAXOut {
    public VBoxSAXOut() {
    }

    public String getTagName() {
        return "vbox";
    }

    /**
     * Uses the bean's own tag name at both ends; a bean that is not a VBox fails at the cast
     * before anything is written.
     */
    public void output(ISAXOut outputter, IBean b) {
        VBox bean = (VBox) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);

        outputChild(outputter, bean);
        outputChildren(outputter, bean);

        outputter.endElement(b.getTagName());
    }

    /**
     * Same content as the other overload, under the caller's element name.
     */
    public void output(ISAXOut outputter, IBean b, String tag) {
        VBox bean = (VBox) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);

        outputChild(outputter, bean);
        outputChildren(outputter, bean);

        outputter.endElement(tag);
    }

    /**
     * VBox has no attributes of its own, so everything comes from the box attributes.
     */
    public void buildAttributes(VBox bean, AttributesImpl attrs) {
        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, VBox bean) {
        super.outputChild(outputter, bean);
    }

    public void outputChildren(ISAXOut outputter, VBox bean) {
        super.outputChildren(outputter, bean);
    }
}
