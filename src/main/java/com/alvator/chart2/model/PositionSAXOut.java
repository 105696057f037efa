/*
 * Writes a Position as one element made of attributes only. buildAttributes adds pos, anchor and
 * pivot when they are set, plus the angle, and output opens and closes the element around the
 * empty child hooks. The element is named either by the bean's tag name or by a tag the caller
 * passes in.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class PositionSAXOut implements IBeanSAXOut {
    public String getTagName() {
        return "position";
    }

    public void output(ISAXOut outputter, IBean b) {
        Position bean = (Position) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag) {
        Position bean = (Position) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(Position bean, AttributesImpl attrs) {
        String position = bean.getPosition();
        // Null strings are skipped, so reading the element back with PositionSAX yields null again
        // for them.
        if (position != null) {
            String name = "pos";
            attrs.addAttribute("", name, name, "CDATA", position);
        }
        String anchor = bean.getAnchor();
        if (anchor != null) {
            String name = "anchor";
            attrs.addAttribute("", name, name, "CDATA", anchor);
        }
        String pivot = bean.getPivot();
        if (pivot != null) {
            String name = "pivot";
            attrs.addAttribute("", name, name, "CDATA", pivot);
        }
        // The angle is written every time as a plain decimal integer, e.g. 240 as "240", which
        // PositionSAX parses back to 240.
        String name = "angle";
        attrs.addAttribute("", name, name, "CDATA", Integer.toString(bean
            .getAngle()));
    }

    /**
     * Both child hooks are empty because a Position writes no nested elements.
     */
    public void outputChild(ISAXOut outputter, Position bean) {
    }

    public void outputChildren(ISAXOut outputter, Position bean) {
    }
}
