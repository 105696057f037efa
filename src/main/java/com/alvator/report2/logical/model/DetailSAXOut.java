package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Bean XML output writer for Detail objects.
 */
public class DetailSAXOut extends BodyPartSAXOut {

    /**
     * Get the tag name of objects output by this delegate.
     * 
     * @return "detail".
     */
    public String getTagName() {
        return "detail";
    }

    /**
     * Output a Detail object.
     * 
     * @param outputter
     *            the output stream.
     * @param b
     *            the object.
     */
    public void output(ISAXOut outputter, IBean b) {
        Detail bean = (Detail) b;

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
     * Output a Detail object.
     * 
     * @param outputter
     *            the output stream.
     * @param b
     *            the object.
     * @param tag
     *            the tag name.
     */
    public void output(ISAXOut outputter, IBean b, String tag) {
        Detail bean = (Detail) b;

        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);

        // This overload writes the same content under a caller-chosen element name, matching
        // DetailSAX(String tag).
        outputter.startElement(tag, attrs);

        outputChild(outputter, bean);

        outputChildren(outputter, bean);

        outputter.endElement(tag);
    }

    /**
     * Create the SAX Attributes for the object passed.
     * 
     * @param bean
     *            the Detail.
     * @param attrs
     *            the SAX Attributes.
     */
    public void buildAttributes(Detail bean, AttributesImpl attrs) {

        String name = "Table_of_Contents";

        // Always written as "Yes" or "No", so a parsed Detail always gets an explicit flag.
        attrs.addAttribute("", name, name, "CDATA", bean.isTableOfContents()
                                                         ? "Yes"
                                                         : "No");

        String tocTitle = bean.getTOCTitle();

        // A null title is omitted, and DetailSAX then sets the title to null again on reading.
        if (tocTitle != null) {

            String tocTitleName = "TOC_Title";

            attrs.addAttribute("", tocTitleName, tocTitleName, "CDATA", tocTitle);

        }

        String tocLevelName = "TOC_Level";

        // Always written, 0 included.
        attrs.addAttribute(
            "", tocLevelName, tocLevelName, "CDATA", Integer.toString(bean.getTOCLevel()));

        super.buildAttributes(bean, attrs);
    }

    /**
     * Output the XML representation of the child beans.
     * 
     * @param outputter
     *            the output stream.
     * @param bean
     *            the Detail.
     */
    public void outputChild(ISAXOut outputter, Detail bean) {
        super.outputChild(outputter, bean);
    }

    /**
     * Output the XML representation of the children beans.
     * 
     * @param outputter
     *            the output stream.
     * @param bean
     *            the Detail.
     */
    public void outputChildren(ISAXOut outputter, Detail bean) {
        super.outputChildren(outputter, bean);
    }

}
