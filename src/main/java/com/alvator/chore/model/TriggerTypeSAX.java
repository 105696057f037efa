/*
 * SAX delegate that rebuilds a TriggerType during parsing: a subclass stores the object through
 * setTriggerType, and getObject hands it back once parsing ends.
 */
package com.alvator.chore.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * Delegate to read a triggerType from an input stream
 */
public class TriggerTypeSAX extends BasicSAXDelegate {

    protected void setTriggerType(TriggerType obj) {
        m_TriggerType = obj;
    }

    @Override
    public Object getObject() {
        return m_TriggerType;
    }

    @Override
    protected void doStart(String name, Attributes atts) {
        // Only a start element named m_Tag, seen before attributes are initialized, is treated as
        // this object's own element. Every other start element goes to the base delegate.
        if (!m_AttributesInitialized && name.equals(m_Tag)) {
            initAttributes(atts);
        } else {
            super.doStart(name, atts);
        }
    }

    @Override
    protected void initAttributes(Attributes atts) {
        super.initAttributes(atts);
    }

    @Override
    protected void doEnd(String name) {
        super.doEnd(name);
    }

    protected TriggerType m_TriggerType;
    private String m_Tag;
}
