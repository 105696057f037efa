package com.alvator.sax.delegates;

import com.alvator.sax.IBaseSAXOut;
import com.alvator.sax.ISAXOut;

import java.awt.Rectangle;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a {@link Rectangle} as an empty element, "rectangle" unless the caller names another,
 * with "x", "y", "width" and "height" attributes. Read back by {@link BaseRectangleSAX}.
 */
public class BaseRectangleSAXOut implements IBaseSAXOut {

    public String getTagName() {
        return "rectangle";
    }

    public void output(ISAXOut outputter, Object obj, String tag) {
        Rectangle r = (Rectangle) obj;
        AttributesImpl attrs = new AttributesImpl();
        attrs.addAttribute("", "x", "x", "CDATA", Integer.toString(r.x));
        attrs.addAttribute("", "y", "y", "CDATA", Integer.toString(r.y));
        attrs.addAttribute("", "width", "width", "CDATA", Integer.toString(r.width));
        attrs.addAttribute("", "height", "height", "CDATA", Integer.toString(r.height));
        outputter.startElement(tag, attrs);
        outputter.endElement(tag);
    }
}
