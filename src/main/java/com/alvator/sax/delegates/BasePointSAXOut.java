package com.alvator.sax.delegates;

import com.alvator.sax.IBaseSAXOut;
import com.alvator.sax.ISAXOut;

import java.awt.Point;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a {@link Point} as an empty element, "point" unless the caller names another, with "x"
 * and "y" attributes.
 */
public class BasePointSAXOut implements IBaseSAXOut {

    public String getTagName() {
        return "point";
    }

    public void output(ISAXOut outputter, Object obj, String tag) {
        Point p = (Point) obj;
        AttributesImpl attrs = new AttributesImpl();
        attrs.addAttribute("", "x", "x", "CDATA", Integer.toString(p.x));
        attrs.addAttribute("", "y", "y", "CDATA", Integer.toString(p.y));
        outputter.startElement(tag, attrs);
        outputter.endElement(tag);
    }
}
