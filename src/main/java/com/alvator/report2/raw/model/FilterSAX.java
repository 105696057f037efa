/*
 * Builds a Filter bean from a SAX stream. The constructor creates an empty bean, and the first
 * start of the matching tag fills its attributes. Character data is appended to the bean's text
 * unless a nested delegate is active.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>Filter</p>
 *
 */
public class FilterSAX extends BasicSAXDelegate {

    public FilterSAX() {
        this("filter");
    }

    public FilterSAX(String tag) {
        m_Tag = tag;
        setFilter(new Filter());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setFilter(Filter obj) {
        m_Filter = obj;
    }

    public Object getObject() {
        return m_Filter;
    }

    /**
     * SAX may deliver one run of text in several calls, so each chunk is appended rather than set.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (m_Delegate != null)
            m_Delegate.characters(ch, start, length);
        else
            m_Filter.addText(new String(ch, start, length));
    }

    protected void doStart(String localName, Attributes atts) {
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        }
        else
            super.doStart(localName, atts);
    }

    protected void initAttributes(Attributes atts) {
        m_Filter.setField(atts.getValue("field"));
        m_Filter.setWhen(atts.getValue("when"));
        String enabled;
        enabled = atts.getValue("enabled");
        // Only the exact string "Yes" gives TRUE; any other value gives FALSE. An absent attribute
        // leaves the value null.
        if (enabled != null)
            m_Filter.setEnabled("Yes".equals(enabled) ? Boolean.TRUE : Boolean.FALSE);
        super.initAttributes(atts);
    }

    protected void doEnd(String localName) {
        super.doEnd(localName);
    }
    protected Filter m_Filter;
    private String m_Tag;
}
