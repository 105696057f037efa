/*
 * Reads the Id attribute of its own start tag into the LogicalModelElement set through
 * setLogicalModelElement, which getObject then returns. Other events go to the parent class.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class LogicalModelElementSAX extends BasicSAXDelegate {
    protected LogicalModelElement m_LogicalModelElement;

    protected void setLogicalModelElement(LogicalModelElement obj) {
        m_LogicalModelElement = obj;
    }

    @Override
    public Object getObject() {
        return m_LogicalModelElement;
    }

    @Override
    protected void doStart(String localName, Attributes atts) {
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        } else {
            super.doStart(localName, atts);
        }
    }

    @Override
    protected void initAttributes(Attributes atts) {
        // An absent Id attribute stores null, replacing any earlier value.
        m_LogicalModelElement.setId(atts.getValue("Id"));
        super.initAttributes(atts);
    }

    @Override
    protected void doEnd(String localName) {
        super.doEnd(localName);
    }

    private String m_Tag;
}
