/*
 * Writes a LogicalElement as one XML element. Its Left, Top and Width come first as plain integer
 * attributes, then the attributes the parent writer adds, then its child content and the end tag.
 * The numbers are written without a "pt" suffix, so LogicalElementSAX reads them back through its
 * plain integer parse.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class LogicalElementSAXOut extends SizableElementSAXOut {
    @Override
    public String getTagName() {
        return "element";
    }

    /**
     * Names the element by the bean's own tag, not by getTagName here. The three-argument overload
     * below uses the caller's tag instead.
     */
    @Override
    public void output(ISAXOut outputter, IBean b) {
        LogicalElement bean = (LogicalElement) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    @Override
    public void output(ISAXOut outputter, IBean b, String tag) {
        LogicalElement bean = (LogicalElement) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /**
     * All three attributes are written even when zero, and they precede the parent class's
     * attributes in the list.
     */
    public void buildAttributes(LogicalElement bean, AttributesImpl attrs) {
        {
            String uri = "";
            String localName = "Left";
            String qName = "Left";
            String type = "CDATA";
            String value = Integer.toString(bean.getLeft());
            attrs.addAttribute(uri, localName, qName, type, value);
        }
        {
            String uri = "";
            String localName = "Top";
            String qName = "Top";
            String type = "CDATA";
            String value = Integer.toString(bean.getTop());
            attrs.addAttribute(uri, localName, qName, type, value);
        }
        {
            String uri = "";
            String localName = "Width";
            String qName = "Width";
            String type = "CDATA";
            String value = Integer.toString(bean.getWidth());
            attrs.addAttribute(uri, localName, qName, type, value);
        }
        super.buildAttributes(bean, attrs);
    }

    /**
     * Both hooks only forward to the parent writer, so the child content is whatever it emits.
     */
    public void outputChild(ISAXOut outputter, LogicalElement bean) {
        super.outputChild(outputter, bean);
    }

    public void outputChildren(ISAXOut outputter, LogicalElement bean) {
        super.outputChildren(outputter, bean);
    }
}
