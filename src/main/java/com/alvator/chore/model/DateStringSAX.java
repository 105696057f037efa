/*
 * Reads a date element into a DateString. The first start tag matching m_Tag copies value,
 * repeated-every-year and remark from its attributes, and every other event is left to
 * BasicSAXDelegate.
 */
package com.alvator.chore.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class DateStringSAX extends BasicSAXDelegate {
    public DateStringSAX() {
        this("date");
    }

    public DateStringSAX(String tag) {
        m_Tag = tag;
        setDateString(new DateString());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setDateString(DateString obj) {
        m_DateString = obj;
    }

    @Override
    public Object getObject() {
        return m_DateString;
    }

    @Override
    protected void doStart(String localName, Attributes atts) {
        if (!m_AttributesInitialized && localName.equals(this.m_Tag)) {
            initAttributes(atts);
        } else {
            super.doStart(localName, atts);
        }
    }

    @Override
    protected void initAttributes(Attributes atts) {
        // A missing value or remark attribute sets that field to null, because Attributes.getValue
        // returns null for absent names.
        this.m_DateString.setValue(atts.getValue("value"));
        String repeatedYearly = atts.getValue("repeated-every-year");
        // The flag changes only when the attribute is present. The comparison is exact, so "Yes"
        // gives true, while "yes", "No" or any other text gives false.
        if (repeatedYearly != null) {
            this.m_DateString.setRepeatedYearly("Yes".equals(repeatedYearly));
        }
        this.m_DateString.setRemark(atts.getValue("remark"));
        super.initAttributes(atts);
    }

    @Override
    protected void doEnd(String localName) {
        super.doEnd(localName);
    }

    private String m_Tag;

    protected DateString m_DateString;
}
