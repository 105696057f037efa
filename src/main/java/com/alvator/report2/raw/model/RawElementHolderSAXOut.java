/*
 * Writes a RawElementHolder as a SAX element, mirroring what RawElementHolderSAX reads. Attributes
 * are built only from locally set values, so anything that comes from a style is left out. Each
 * output call starts the element, writes the child and then the children through the superclass,
 * and ends the element. The two overloads differ only in the element name: the bean's own tag name
 * or a given one.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class RawElementHolderSAXOut extends BasicRawElementHolderSAXOut
{
    public RawElementHolderSAXOut()
    {
    }

    public String getTagName()
    {
        return "element-holder";
    }

    /**
     * The bean must be a RawElementHolder, or the cast throws ClassCastException.
     */
    public void output(ISAXOut saxOutputter, IBean bean)
    {
        RawElementHolder obj = (RawElementHolder)bean;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(obj, attrs);
        saxOutputter.startElement(bean.getTagName(), attrs);
        outputChild(saxOutputter, obj);
        outputChildren(saxOutputter, obj);
        saxOutputter.endElement(bean.getTagName());
    }

    public void output(ISAXOut saxOutputter, IBean bean, String elementName)
    {
        RawElementHolder obj = (RawElementHolder)bean;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(obj, attrs);
        saxOutputter.startElement(elementName, attrs);
        outputChild(saxOutputter, obj);
        outputChildren(saxOutputter, obj);
        saxOutputter.endElement(elementName);
    }

    /**
     * Each slot is read at getIndexOffset() plus n minus 1. A null slot is skipped, booleans are
     * written as "Yes"/"No", and integers use toString, in the format RawElementHolderSAX parses
     * back. For example, a local height of 240 gives height="240", while a height that comes only
     * from a style writes nothing. The superclass attributes are appended after these.
     */
    public void buildAttributes(RawElementHolder obj, AttributesImpl attrs)
    {
        int idxOffset1 = RawElementHolder.getIndexOffset();
        String value1 = (String)obj.getLocalPropertyValue(idxOffset1 + 1 - 1);
        if (value1 != null)
        {
            String name1 = "background-color";
            attrs.addAttribute("", name1, name1, "CDATA", value1);
        }
        int idxOffset2 = RawElementHolder.getIndexOffset();
        String value2 = (String)obj.getLocalPropertyValue(idxOffset2 + 2 - 1);
        if (value2 != null)
        {
            String name2 = "caption";
            attrs.addAttribute("", name2, name2, "CDATA", value2);
        }
        int idxOffset3 = RawElementHolder.getIndexOffset();
        String value3 = (String)obj.getLocalPropertyValue(idxOffset3 + 3 - 1);
        if (value3 != null)
        {
            String name3 = "force-new-page";
            attrs.addAttribute("", name3, name3, "CDATA", value3);
        }
        String name4 = "keep-together";
        int idxOffset4 = RawElementHolder.getIndexOffset();
        Boolean value4 = (Boolean)obj.getLocalPropertyValue(idxOffset4 + 4 - 1);
        if (value4 != null)
        {
            attrs.addAttribute("", name4, name4, "CDATA", value4.booleanValue() ? "Yes" : "No");
        }
        String name5 = "visible";
        int idxOffset5 = RawElementHolder.getIndexOffset();
        Boolean value5 = (Boolean)obj.getLocalPropertyValue(idxOffset5 + 5 - 1);
        if (value5 != null)
        {
            attrs.addAttribute("", name5, name5, "CDATA", value5.booleanValue() ? "Yes" : "No");
        }
        String name6 = "can-grow";
        int idxOffset6 = RawElementHolder.getIndexOffset();
        Boolean value6 = (Boolean)obj.getLocalPropertyValue(idxOffset6 + 6 - 1);
        if (value6 != null)
        {
            attrs.addAttribute("", name6, name6, "CDATA", value6.booleanValue() ? "Yes" : "No");
        }
        String name7 = "can-shrink";
        int idxOffset7 = RawElementHolder.getIndexOffset();
        Boolean value7 = (Boolean)obj.getLocalPropertyValue(idxOffset7 + 7 - 1);
        if (value7 != null)
        {
            attrs.addAttribute("", name7, name7, "CDATA", value7.booleanValue() ? "Yes" : "No");
        }
        String name8 = "height";
        int idxOffset8 = RawElementHolder.getIndexOffset();
        Integer value8 = (Integer)obj.getLocalPropertyValue(idxOffset8 + 8 - 1);
        if (value8 != null)
        {
            attrs.addAttribute("", name8, name8, "CDATA", value8.toString());
        }
        String name9 = "padding-bottom";
        int idxOffset9 = RawElementHolder.getIndexOffset();
        Integer value9 = (Integer)obj.getLocalPropertyValue(idxOffset9 + 9 - 1);
        if (value9 != null)
        {
            attrs.addAttribute("", name9, name9, "CDATA", value9.toString());
        }
        int idxOffset10 = RawElementHolder.getIndexOffset();
        String value10 = (String)obj.getLocalPropertyValue(idxOffset10 + 10 - 1);
        if (value10 != null)
        {
            String name10 = "vertical-align";
            attrs.addAttribute("", name10, name10, "CDATA", value10);
        }
        super.buildAttributes(obj, attrs);
    }

    /**
     * Delegates to the superclass. output calls this before outputChildren, which fixes their
     * order in the written element.
     */
    public void outputChild(ISAXOut saxOutputter, RawElementHolder obj)
    {
        super.outputChild(saxOutputter, obj);
    }

    public void outputChildren(ISAXOut saxOutputter, RawElementHolder obj)
    {
        super.outputChildren(saxOutputter, obj);
    }

}
