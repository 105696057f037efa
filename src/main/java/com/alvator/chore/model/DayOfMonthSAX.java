/*
 * Reads a day-of-month element into a DayOfMonth. Its first matching start tag parses the value
 * attribute into an int, and all other events go to BasicSAXDelegate.
 */
package com.alvator.chore.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class DayOfMonthSAX extends BasicSAXDelegate {
    public DayOfMonthSAX() {
        this("day-of-month");
    }

    public DayOfMonthSAX(String tag) {
        m_Tag = tag;
        setDayOfMonth(new DayOfMonth());
    }

    public String getTag() {
        return m_Tag;
    }


    protected void setDayOfMonth(DayOfMonth obj) {
        m_DayOfMonth = obj;
    }

    @Override
    public Object getObject() {
        return m_DayOfMonth;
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
        String value = atts.getValue("value");
        // "15" gives 15. If plain parsing fails and the text ends in "pt", the suffix is cut and
        // the rest trimmed, parsed and multiplied by 20, so "3pt" and "3 pt" both give 60. Any
        // other unparseable or out-of-range text leaves 0, and only a failed "pt" parse logs an
        // error.
        int iValue = 0;
        if (value != null) {
            try {
                iValue = Integer.parseInt(value);
            }catch (NumberFormatException ex){
                if(value.endsWith("pt")){
                    value=value.substring(0,value.length()-2).trim();
                    try {
                        int i = Integer.parseInt(value);
                        iValue=20*i;
                    }catch (NumberFormatException ex2){
                        m_Log.error("Can't process Value : " + atts.getValue("value"));
                    }

                }
            }
            // The value is set even when parsing failed, so bad input stores 0. With no value
            // attribute at all, the bean keeps its current value.
            this.m_DayOfMonth.setValue(iValue);
        }

        super.initAttributes(atts);
    }

    @Override
    protected void doEnd(String localName) {
        super.doEnd(localName);
    }

    private String m_Tag;

    protected DayOfMonth m_DayOfMonth;

}
