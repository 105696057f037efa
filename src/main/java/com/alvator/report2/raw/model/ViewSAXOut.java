/*
 * Writes a View as SAX events: output builds the attributes, opens the element, writes the child
 * and the children, and closes the element. All attributes and content come from RawElementSAXOut.
 * One output overload names the element after the bean, and the other uses a tag given by the
 * caller.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ViewSAXOut extends RawElementSAXOut {
    public ViewSAXOut() {
    }

    public String getTagName() {
        return "view";
    }

    /**
     * Uses the bean's own tag name at both ends; a bean that is not a View fails at the cast
     * before anything is written.
     */
    public void output(ISAXOut outputter, IBean b) {
        View bean = (View) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);

        outputChild(outputter, bean);
        outputChildren(outputter, bean);

        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag) {
        View bean = (View) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);

        outputChild(outputter, bean);
        outputChildren(outputter, bean);

        outputter.endElement(tag);
    }

    /**
     * View has no attributes of its own, so the list holds only what the superclass adds.
     */
    public void buildAttributes(View bean, AttributesImpl attrs) {
        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, View bean) {
        super.outputChild(outputter, bean);
    }

    public void outputChildren(ISAXOut outputter, View bean) {
        super.outputChildren(outputter, bean);
    }
}
