package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a PageBreak as "page-break", in the form read back by PageBreakSAX.
 */
public class PageBreakSAXOut extends RawModelElementSAXOut
{

    /**
     * tag name for this class
     */
    public String getTagName() { return "page-break"; }

    /**
     * Writes out the PageBreak object.
     *
     * @param outputter the SAX outputter to write to
     * @param b the PageBreak object
     */
    public void output(ISAXOut outputter, IBean b)
    {
        PageBreak bean = (PageBreak)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    /**
     * Writes out the PageBreak object.
     *
     * @param outputter the SAX outputter to write to
     * @param b the PageBreak object
     * @param tag the tag to use for the outputted object
     */
    public void output(ISAXOut outputter, IBean b, String tag)
    {
        PageBreak bean = (PageBreak)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /**
     * Adds xml attributes to represent this PageBreak object.
     *
     * @param bean the PageBreak object
     * @param attrs attributes object to add attributes to
     */
    public void buildAttributes(PageBreak bean, AttributesImpl attrs)
    {
        String name;
        String value;
        int offset = PageBreak.getIndexOffset();
        // Reads local values, not the getters, so values resolved from styles or defaults are not
        // written out. Offset + 1 - 1 is the index of the name.
        value = (String )(bean.getLocalPropertyValue(offset + 1 - 1));
        if (value != null)
        {
            name = "name";
            attrs.addAttribute("", name, name, "CDATA", value);
        }
        name = "position";
        // The offset is read again here. It returns the same static value each time.
        offset = PageBreak.getIndexOffset();
        Integer i = (Integer)(bean.getLocalPropertyValue(offset + 2 - 1));
        if (i != null)
            attrs.addAttribute("", name, name, "CDATA", i.toString());
        name = "reset-page-count";
        offset = PageBreak.getIndexOffset();
        Boolean b = (Boolean)(bean.getLocalPropertyValue(offset + 3 - 1));
        if (b != null)
            attrs.addAttribute("", name, name, "CDATA", b.booleanValue() ? "Yes" : "No");
        // The base-class attributes are added after this class's own.
        super.buildAttributes(bean, attrs);
    }

    /**
     * Writes out child objects as xml tags.
     *
     * @param outputter the SAX outputter to write to
     * @param bean the PageBreak object
     */
    public void outputChild(ISAXOut outputter, PageBreak bean)
    {
        super.outputChild(outputter, bean);
    }

    /**
     * Writes out child collections as xml tags.
     *
     * @param outputter the SAX outputter to write to
     * @param bean the PageBreak object
     */
    public void outputChildren(ISAXOut outputter, PageBreak bean)
    {
        super.outputChildren(outputter, bean);
    }
}
