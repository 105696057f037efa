/*
 * Writes an SVG bean out as one SAX element. Both output methods build the attributes, open the
 * element, write the inherited child content and then a nested "document" element, write the
 * inherited children, and close. They differ only in whether the tag comes from the bean or from
 * the caller. Attributes come from three local property slots starting at SVG.getIndexOffset(),
 * each written only when non-null, followed by those the superclass adds.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class SVGSAXOut extends RawElementSAXOut
{
    @Override
    public String getTagName ()
    {
        return "svg";
    }

    @Override
    public void output (ISAXOut outputter, IBean b)
    {
        SVG bean;

        bean = (SVG)b;
        AttributesImpl atts;

        atts = new AttributesImpl();
        buildAttributes(bean, atts);
        // The tag name is taken from the bean, not from this writer's getTagName().
        outputter.startElement(b.getTagName(), atts);

        outputChild(outputter, bean);

        outputChildren(outputter, bean);

        outputter.endElement(b.getTagName());
    }

    @Override
    public void output (ISAXOut outputter, IBean b, String tag)
    {
        SVG bean;

        bean = (SVG)b;
        AttributesImpl atts;

        atts = new AttributesImpl();

        buildAttributes(bean, atts);
        outputter.startElement(tag, atts);
        outputChild(outputter, bean);

        outputChildren(outputter, bean);

        outputter.endElement(tag);
    }

    public void buildAttributes(SVG bean, AttributesImpl atts)
    {
        String name;
        String value;

        name = "location";
        // Slot offset+0 holds the location as a String; a value of another type would fail this
        // cast.
        value =
            (String)bean.getLocalPropertyValue(SVG.getIndexOffset());

        if (value != null)
        {
            atts.addAttribute
            (
                "",
                name,
                name,
                "CDATA",
                value
            );
        }

        name = "image-resolution";
        Integer ivalue =
            (Integer)bean.getLocalPropertyValue(SVG.getIndexOffset() + 1);

        if (ivalue != null)
        {
            atts.addAttribute
            (
                "",
                name,
                name,
                "CDATA",
                ivalue.toString()
            );
        }

        name = "dynamic";
        // Booleans are written as Yes or No rather than true/false; for example, TRUE gives
        // dynamic="Yes".
        Boolean bvalue =
            (Boolean)bean.getLocalPropertyValue(SVG.getIndexOffset() + 2);

        if (bvalue != null)
        {
            atts.addAttribute
            (
                "",
                name,
                name,
                "CDATA",
                bvalue ? "Yes" : "No"
            );
        }

        // The SVG attributes are added first, so they come before the inherited ones in the
        // attribute list.
        super.buildAttributes(bean, atts);
    }

    public void outputChild(ISAXOut outputter, SVG bean)
    {
        // Inherited child content is written before the document, so the document is the last
        // thing this method writes.
        super.outputChild(outputter, bean);

        outputter.output(bean.getDocument(), "document");
    }

    public void outputChildren (ISAXOut outputter, SVG bean)
    {
        super.outputChildren(outputter, bean);
    }
}
