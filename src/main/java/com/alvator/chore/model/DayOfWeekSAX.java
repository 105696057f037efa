/*
 * Reads a day-of-week element into a DayOfWeek. The first matching start tag copies the value
 * attribute as it stands, and every other event goes to BasicSAXDelegate.
 */
package com.alvator.chore.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class DayOfWeekSAX extends BasicSAXDelegate {
    public DayOfWeekSAX() {
        this("day-of-week");
    }

    public DayOfWeekSAX(String tag) {
        m_Tag = tag;
        setDayOfWeek(new DayOfWeek());
    }

    public String getTag() {
        return m_Tag;
    }


    protected void setDayOfWeek(DayOfWeek obj) {
        m_DayOfWeek = obj;
    }

    @Override
    public Object getObject() {
        return m_DayOfWeek;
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
        // No trimming or case change is applied, and a missing value attribute stores null,
        // because Attributes.getValue returns null for absent names.
        this.m_DayOfWeek.setValue(atts.getValue("value"));
        super.initAttributes(atts);
    }

    @Override
    protected void doEnd(String localName) {
        super.doEnd(localName);
    }

    private String m_Tag;

    protected DayOfWeek m_DayOfWeek;

}
