/*
 * Serializes a RectHolder as a SAX element. Attributes are collected first, then the element is
 * opened, its child and children are written, and the element is closed. Only locally stored
 * bounds become attributes, so values that come from styles are not written out.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class RectHolderSAXOut extends BasicRawElementHolderSAXOut {
    public String getTagName() {
        return "rect-holder";
    }

    public void output(ISAXOut outputter, IBean b) {
        RectHolder bean = (RectHolder)b;

        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);
        // The tag comes from the bean, so a subclass that overrides getTagName is written under
        // its own tag.
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    /**
     * Follows the same sequence as the other output method, but writes the element under the
     * caller's tag.
     */
    public void output(ISAXOut outputter, IBean b, String tag) {                                      
        RectHolder bean = (RectHolder)b;

        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(RectHolder bean, AttributesImpl attrs) {                                      
        String attrName = "left";
        int offset = RectHolder.getIndexOffset();
        // The index expression reduces to offset + 0, the Left slot; the later blocks use 1, 2 and
        // 3 for top, width and height, and a null local value produces no attribute.
        Integer value = (Integer)bean.getLocalPropertyValue(offset +1-1);
        if (value != null) {
            attrs.addAttribute("", attrName, attrName,
                "CDATA", value.toString()
            );
        }
        attrName = "top";
        offset = RectHolder.getIndexOffset();
        value = (Integer)bean.getLocalPropertyValue(offset +2-1);
        if (value != null) {
            attrs.addAttribute("", attrName, attrName,
                "CDATA", value.toString()
            );
        }
        attrName = "width";
        offset = RectHolder.getIndexOffset();
        value = (Integer)bean.getLocalPropertyValue(offset +3-1);
        if (value != null) {
            attrs.addAttribute("", attrName, attrName,
                "CDATA", value.toString()
            );
        }
        attrName = "height";
        offset = RectHolder.getIndexOffset();
        value = (Integer)bean.getLocalPropertyValue(offset +4-1);
        if (value != null) {
            attrs.addAttribute("", attrName, attrName,
                "CDATA", value.toString()
            );
        }
        // The superclass attributes follow the four bounds in the attribute list.
        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, RectHolder bean) {                                      
        super.outputChild(outputter, bean);
    }

    public void outputChildren(ISAXOut outputter, RectHolder bean) {                                      
        super.outputChildren(outputter, bean);
    }
}
