/*
 * Writes a Report as one XML element through an ISAXOut. Output builds the attributes, starts the
 * element, emits single and repeated children, then closes it, and each of those steps passes
 * straight to IdentifierSAXOut. The two output overloads differ only in whether the element name
 * comes from the bean's getTagName or from the caller.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * XML SAX Outputter POJO for report bean POJO.
 */
public class ReportSAXOut extends IdentifierSAXOut {


    public String getTagName() {
        return "report";
    }


    public void output(ISAXOut outputter, IBean b) {
        Report bean = (Report)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }


    /**
     * The caller's tag is used for both the start and the end event, so the pair always matches
     * whatever name is given.
     */
    public void output(ISAXOut outputter, IBean b, String tag) {
        Report bean = (Report)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }


    public void buildAttributes(Report bean, AttributesImpl attrs) {
        super.buildAttributes(bean, attrs);
    }


    public void outputChild(ISAXOut outputter, Report bean) {
        super.outputChild(outputter, bean);
    }


    public void outputChildren(ISAXOut outputter, Report bean) {
        super.outputChildren(outputter, bean);
    }
}
