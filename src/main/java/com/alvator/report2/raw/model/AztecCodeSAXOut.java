package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * SAX writer for {@link AztecCode}.
 */


public class AztecCodeSAXOut
extends BarcodeBasicSAXOut
{
    /**
     * @return The bean's tag name.
     */
    public String getTagName()
    {
        // Equals AztecCode.getTagName().
        return "type-barcode-aztec";
    }

    /**
     * Sends a {@link AztecCode} into an {@link ISAXOut}.
     * Uses the bean's own tag name.
     * @param outputter To send the bean to.
     * @param b The bean.
     */
    public void output( ISAXOut outputter, IBean b )
    {
        AztecCode bean = (AztecCode)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // Attributes travel with startElement, so they must be complete first. Child content goes
        // between the start and end tags.
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    /**
     * Sends a {@link AztecCode} into an {@link ISAXOut}.
     * Uses the supplied tag name.
     * @param outputter To send the bean to.
     * @param b The bean.
     * @param tag The element tag name.
     */
    public void output( ISAXOut outputter, IBean b, String tag )
    {
        // Same as the other overload, but writes the element under the caller's tag instead of the
        // bean's own.
        AztecCode bean = (AztecCode)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /**
     * Called by {@link #output} to collect the attributes from this element.
     * @param bean The source of this element.
     * @param attrs The attributes to add to.
     */
    public void buildAttributes( AztecCode bean, AttributesImpl attrs )
    {
        String name;
        Integer value;
        name = "layers";
        value = bean.getLayers();
        // A null value writes no attribute. AztecCodeSAX then leaves the new bean's default, so
        // null layers reads back as 0.
        if ( value != null )
            attrs.addAttribute("", name, name, "CDATA", value.toString());

        // This class's attribute is added before the inherited ones.
        super.buildAttributes(bean, attrs);
    }

    /**
     * Called by {@link #output} to collect the child of this element.
     * @param outputter to use.
     * @param bean The source of this element.
     */
    public void outputChild( ISAXOut outputter, AztecCode bean )
    {
        super.outputChild(outputter, bean);
    }

    /**
     * Called by {@link #output} to collect the children of this element.
     * @param outputter to use.
     * @param bean The source of this element.
     */
    public void outputChildren( ISAXOut outputter, AztecCode bean )
    {
        super.outputChildren(outputter, bean);
    }
}
