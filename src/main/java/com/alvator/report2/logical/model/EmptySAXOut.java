package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Bean XML output writer for Empty objects.
 */
public class EmptySAXOut extends LogicalElementSAXOut {

    /**
     * Get the tag name of objects output by this delegate.
     * 
     * @return "empty".
     */
    public String getTagName() {
        return "empty";
    }

    /**
     * Output a Empty object.
     * 
     * @param outputter
     *            the output stream.
     * @param b
     *            the object.
     */
    public void output(ISAXOut outputter, IBean b) {
        Empty bean = (Empty) b;

        AttributesImpl attrs = new AttributesImpl();

        // Attributes must be complete before startElement, which receives them all at once.
        buildAttributes(bean, attrs);

        // The element name comes from the bean, not from this writer's getTagName.
        outputter.startElement(b.getTagName(), attrs);

        outputChild(outputter, bean);

        outputChildren(outputter, bean);

        outputter.endElement(b.getTagName());
    }

    /**
     * Output a Empty object.
     * 
     * @param outputter
     *            the output stream.
     * @param b
     *            the object.
     * @param tag
     *            the tag name.
     */
    public void output(ISAXOut outputter, IBean b, String tag) {
        Empty bean = (Empty) b;

        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);

        // Writes the same content under a caller-chosen element name, matching EmptySAX(String
        // tag).
        outputter.startElement(tag, attrs);

        outputChild(outputter, bean);

        outputChildren(outputter, bean);

        outputter.endElement(tag);
    }

    /**
     * Create the SAX Attributes for the object passed.
     * 
     * @param bean
     *            the Empty.
     * @param attrs
     *            the SAX Attributes.
     */
    public void buildAttributes(Empty bean, AttributesImpl attrs) {

        // Empty writes no attributes of its own.
        super.buildAttributes(bean, attrs);
    }

    /**
     * Output the XML representation of the child beans.
     * 
     * @param outputter
     *            the output stream.
     * @param bean
     *            the Empty.
     */
    public void outputChild(ISAXOut outputter, Empty bean) {
        super.outputChild(outputter, bean);
    }

    /**
     * Output the XML representation of the children beans.
     * 
     * @param outputter
     *            the output stream.
     * @param bean
     *            the Empty.
     */
    public void outputChildren(ISAXOut outputter, Empty bean) {
        super.outputChildren(outputter, bean);
    }

}
