/*
 * Parses a "daily-interval" element, or one with a tag given to the constructor, into a fresh
 * DailyInterval that getObject returns.
 */
package com.alvator.chore.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class DailyIntervalSAX extends BasicSAXDelegate {
    protected DailyInterval m_DailyInterval;

    private String m_Tag;
    public DailyIntervalSAX(){this("daily-interval");}
    public DailyIntervalSAX(String tag) { m_Tag = tag; setDailyInterval(new DailyInterval());}
    public String getTag() { return m_Tag;}

    protected void setDailyInterval(DailyInterval obj){m_DailyInterval=obj;}

    public Object getObject(){ return m_DailyInterval; }

    /**
     * Attributes are read only from an element matching the tag while m_AttributesInitialized is
     * false. Everything else is passed to the base delegate.
     */
    protected void doStart(String localName, Attributes atts){
        if (! m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        }else{super.doStart(localName, atts);}
    }

    /**
     * A missing attribute sets its field to null; a null country or language code makes getLocale
     * return null.
     */
    protected void initAttributes(Attributes atts){
        m_DailyInterval.setStart(atts.getValue("start"));
        m_DailyInterval.setEnd(atts.getValue("end"));
        m_DailyInterval.setCountryLocale(atts.getValue("country-locale"));
        m_DailyInterval.setLanguageLocale(atts.getValue("language-locale"));
        super.initAttributes(atts);
    }

    protected void doEnd(String localName){
        super.doEnd(localName);
    }


}
