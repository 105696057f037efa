/*
 * Builds an InitialSelection from an initial-selection element while SAX parsing. The start tag
 * supplies the type and values-field attributes. Each nested string element is parsed by a fresh
 * BaseStringSAX delegate, and its result is appended to the values when that element ends, so
 * values keep document order. Anything else is passed to BasicSAXDelegate.
 */
package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;
import com.alvator.sax.delegates.BaseStringSAX;

import org.xml.sax.Attributes;

/**
 * Use this class to create a SAX initial-selection object from an XML file.
 */
public class InitialSelectionSAX extends BasicSAXDelegate {

    protected InitialSelection m_InitialSelection;

    private String m_Tag;

    public InitialSelectionSAX() {
        this("initial-selection");
    }

    public InitialSelectionSAX(String tag) {
        m_Tag = tag;
        setInitialSelection(new InitialSelection());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setInitialSelection(InitialSelection obj) {
        m_InitialSelection = obj;
    }

    @Override
    public Object getObject() {
        return m_InitialSelection;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void doStart(String localName, Attributes atts) {
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        }
        else if(localName.equals("string")) {
            // A new delegate for each string element keeps each value separate.
            m_Delegate = new BaseStringSAX();
        }
        else {
            super.doStart(localName, atts);
        }
    }

    @Override
    protected void initAttributes(Attributes atts) {
        // Attributes.getValue gives null for an absent attribute, so a missing type replaces the
        // NONE default with null.
        m_InitialSelection.setType(atts.getValue("type"));
        m_InitialSelection.setValueField(atts.getValue("values-field"));
        super.initAttributes(atts);
    }

    @Override
    protected void doEnd(String localName) {
        if(localName.equals("string")) {
            String value = ((String)(m_Delegate.getObject()));
            m_InitialSelection.addValues(value);
        }
        else {
            super.doEnd(localName);
        }
    }
}
