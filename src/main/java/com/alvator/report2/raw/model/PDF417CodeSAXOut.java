package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a PDF417Code as "type-barcode-pdf417", in the form read back by PDF417CodeSAX.
 */
public class PDF417CodeSAXOut extends BarcodeBasicSAXOut
{

    /**
     * tag name for this class
     */
    public String getTagName() { return "type-barcode-pdf417"; }

    /**
     * Writes out the PDF417Code object.
     *
     * @param outputter the SAX outputter to write to
     * @param b the PDF417Code object
     */
    public void output(ISAXOut outputter, IBean b)
    {
        PDF417Code bean = (PDF417Code)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // This overload uses the bean's own tag name. The three-argument overload takes the
        // element name from the caller.
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    /**
     * Writes out the PDF417Code object.
     *
     * @param outputter the SAX outputter to write to
     * @param b the PDF417Code object
     * @param tag the tag to use for the outputted object
     */
    public void output(ISAXOut outputter, IBean b, String tag)
    {
        PDF417Code bean = (PDF417Code)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /**
     * Adds xml attributes to represent this PDF417Code object.
     *
     * @param bean the PDF417Code object
     * @param attrs attributes object to add attributes to
     */
    public void buildAttributes(PDF417Code bean, AttributesImpl attrs)
    {
        // Each attribute is added only when non-null, so an unset property is left out rather than
        // written empty, and reading the file back leaves it null.
        String name;
        String value;
        name = "compaction";
        Boolean b = bean.isCompaction();
        if (b != null)
            attrs.addAttribute("", name, name, "CDATA", b.booleanValue() ? "Yes" : "No");
        value = bean.getCompactMode();
        if (value != null)
        {
            name = "compact-mode";
            attrs.addAttribute("", name, name, "CDATA", value);
        }
        value = bean.getCharacterSet();
        if (value != null)
        {
            name = "character-set";
            attrs.addAttribute("", name, name, "CDATA", value);
        }
        // The base-class attributes are added after this class's own, so they follow them in the
        // element.
        super.buildAttributes(bean, attrs);
    }

    /**
     * Writes out child objects as xml tags.
     *
     * @param outputter the SAX outputter to write to
     * @param bean the PDF417Code object
     */
    public void outputChild(ISAXOut outputter, PDF417Code bean)
    {
        super.outputChild(outputter, bean);
    }

    /**
     * Writes out child collections as xml tags.
     *
     * @param outputter the SAX outputter to write to
     * @param bean the PDF417Code object
     */
    public void outputChildren(ISAXOut outputter, PDF417Code bean)
    {
        super.outputChildren(outputter, bean);
    }
}
