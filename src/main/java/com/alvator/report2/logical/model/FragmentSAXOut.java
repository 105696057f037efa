package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Bean XML output writer for Fragment objects.
 */
public class FragmentSAXOut extends LogicalElementHolderSAXOut {

    /**
     * Get the tag name of objects output by this delegate.
     * 
     * @return "fragment".
     */
    public String getTagName() {
        return "fragment";
    }

    /**
     * Output a Fragment object.
     * 
     * @param outputter
     *            the output stream.
     * @param b
     *            the object.
     */
    public void output(ISAXOut outputter, IBean b) {
        Fragment bean = (Fragment) b;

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
     * Output a Fragment object.
     * 
     * @param outputter
     *            the output stream.
     * @param b
     *            the object.
     * @param tag
     *            the tag name.
     */
    public void output(ISAXOut outputter, IBean b, String tag) {
        Fragment bean = (Fragment) b;

        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);

        // Writes the same content under a caller-chosen element name, matching FragmentSAX(String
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
     *            the Fragment.
     * @param attrs
     *            the SAX Attributes.
     */
    public void buildAttributes(Fragment bean, AttributesImpl attrs) {

        // Fragment writes no attributes of its own.
        super.buildAttributes(bean, attrs);
    }

    /**
     * Output the XML representation of the child beans.
     * 
     * @param outputter
     *            the output stream.
     * @param bean
     *            the Fragment.
     */
    public void outputChild(ISAXOut outputter, Fragment bean) {
        super.outputChild(outputter, bean);
    }

    /**
     * Output the XML representation of the children beans.
     * 
     * @param outputter
     *            the output stream.
     * @param bean
     *            the Fragment.
     */
    public void outputChildren(ISAXOut outputter, Fragment bean) {
        super.outputChildren(outputter, bean);
    }

}
