/*
 * Serializes a PolarUi as an element carrying the attributes built by AbstractUiSAXOut, followed
 * by superclass children and then the "axis" and "value" child elements.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class PolarUiSAXOut extends AbstractUiSAXOut {
    public String getTagName() {
        return "polar-ui";
    }

    public void output(ISAXOut outputter, IBean b) {
        PolarUi bean = (PolarUi) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // Uses the bean's tag name; the overload below takes the element name from the caller and
        // writes identical attributes and children.
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag) {
        PolarUi bean = (PolarUi) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(PolarUi bean, AttributesImpl attrs) {
        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, PolarUi bean) {
        super.outputChild(outputter, bean);
        // Axis is written before value, and this order is the order of the XML children.
        outputter.output(bean.getAxis(), "axis");
        outputter.output(bean.getValue(), "value");
    }

    public void outputChildren(ISAXOut outputter, PolarUi bean) {
        super.outputChildren(outputter, bean);
    }
}
