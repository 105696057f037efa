package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Bean XML output writer for FontMetrics objects.
 */
public class FontMetricsSAXOut implements IBeanSAXOut {

    /**
     * Get the tag name of objects output by this delegate.
     * 
     * @return "fontmetrics".
     */
    public String getTagName() {
        return "fontmetrics";
    }

    /**
     * Output a FontMetrics object.
     * 
     * @param outputter
     *            the output stream.
     * @param b
     *            the object.
     */
    public void output(ISAXOut outputter, IBean b) {
        FontMetrics bean = (FontMetrics) b;

        AttributesImpl attrs = new AttributesImpl();

        // Attributes must be complete before startElement, which receives them all at once.
        buildAttributes(bean, attrs);

        // The element name comes from the bean, not from this writer's getTagName.
        outputter.startElement(b.getTagName(), attrs);

        // Both child hooks are empty, so the result is an element with attributes only.
        outputChild(outputter, bean);

        outputChildren(outputter, bean);

        outputter.endElement(b.getTagName());
    }

    /**
     * Output a FontMetrics object.
     * 
     * @param outputter
     *            the output stream.
     * @param b
     *            the object.
     * @param tag
     *            the tag name.
     */
    public void output(ISAXOut outputter, IBean b, String tag) {
        FontMetrics bean = (FontMetrics) b;

        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);

        // Writes the same content under a caller-chosen element name, matching
        // FontMetricsSAX(String tag).
        outputter.startElement(tag, attrs);

        outputChild(outputter, bean);

        outputChildren(outputter, bean);

        outputter.endElement(tag);
    }

    /**
     * Create the SAX Attributes for the object passed.
     * 
     * @param bean
     *            the FontMetrics.
     * @param attrs
     *            the SAX Attributes.
     */
    public void buildAttributes(FontMetrics bean, AttributesImpl attrs) {
        // All four values are always written as plain twip integers, 0 included, and
        // FontMetricsSAX reads them back unchanged. The AWT metrics are never written.
        String heightName = "Height";
        attrs.addAttribute("",
            heightName,
            heightName,
            "CDATA",
            Integer.toString(bean.getHeight()));

        String leadingName = "Leading";
        attrs.addAttribute("",
            leadingName,
            leadingName,
            "CDATA",
            Integer.toString(bean.getLeading()));

        String ascentName = "Ascent";
        attrs.addAttribute("",
            ascentName,
            ascentName,
            "CDATA",
            Integer.toString(bean.getAscent()));

        String descentName = "Descent";
        attrs.addAttribute("",
            descentName,
            descentName,
            "CDATA",
            Integer.toString(bean.getDescent()));
    }

    /**
     * Output the XML representation of the child beans.
     * 
     * @param outputter
     *            the output stream.
     * @param bean
     *            the FontMetrics.
     */
    public void outputChild(ISAXOut outputter, FontMetrics bean) {
    }

    /**
     * Output the XML representation of the children beans.
     * 
     * @param outputter
     *            the output stream.
     * @param bean
     *            the FontMetrics.
     */
    public void outputChildren(ISAXOut outputter, FontMetrics bean) {
    }
}
