/*
 * Parses a report element by SAX into a Report bean. The constructor creates the bean and
 * registers it with the IdentifierSAX base through setReport. The first start tag matching the
 * configured tag name hands its attributes to initAttributes, and every other element goes to the
 * base.
 */
package com.alvator.chore.model;

import org.xml.sax.Attributes;

/**
 * XML SAX Delegate POJO for report.
 */
public class ReportSAX extends IdentifierSAX {


    public ReportSAX() {
        this("report");
    }


    public ReportSAX(String tag) {
        m_Tag = tag;
        setReport(new Report());
    }


    public String getTag() {
        return m_Tag;
    }
    private String m_Tag;


    protected void setReport(Report obj) {
        m_Report = obj;
        // The same bean is handed to the base, so whatever the Identifier parsing fills in lands
        // in the object that getObject returns.
        setIdentifier(obj);
    }
    protected Report m_Report;


    public Object getObject() {
        return m_Report;
    }


    protected void doStart(String localName, Attributes atts) {
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        } else {
            super.doStart(localName, atts);
        }
    }


    protected void initAttributes(Attributes atts) {
        super.initAttributes(atts);
    }


    protected void doEnd(String localName) {
        super.doEnd(localName);
    }
}
