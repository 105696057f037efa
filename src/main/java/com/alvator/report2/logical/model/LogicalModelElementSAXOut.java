/*
 * Writes a LogicalModelElement as an XML element whose only attribute is Id, with nothing between
 * its start and end tags at this level. The bean is cast to LogicalModelElement, so any other
 * IBean type fails with ClassCastException.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class LogicalModelElementSAXOut implements IBeanSAXOut {
    public String getTagName() {
        return "log";
    }

    public void output(ISAXOut outputter, IBean b) {
        LogicalModelElement bean = (LogicalModelElement) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    /**
     * Same as the two-argument form, except the element name comes from tag rather than from the
     * bean.
     */
    public void output(ISAXOut outputter, IBean b, String tag) {
        LogicalModelElement bean = (LogicalModelElement) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(LogicalModelElement bean, AttributesImpl attrs) {
        {
            String value = bean.getId();
            // A null Id is left out entirely rather than written as an empty attribute.
            if (null != value) {
                String uri = "";
                String localName = "Id";
                String qName = "Id";
                String type = "CDATA";
                attrs.addAttribute(uri, localName, qName, type, value);
            }
        }
    }

    /**
     * Writes nothing here, so output emits an element with no content.
     */
    public void outputChild(ISAXOut outputter, LogicalModelElement bean) {
    }

    public void outputChildren(ISAXOut outputter, LogicalModelElement bean) {
    }
}
