/*
 * Builds a ControlSource from a SAX stream: the attributes of the first matching start tag fill
 * the bean's fields, and character data is appended to its text. Events for other elements are
 * passed to the base delegate, and getObject returns the bean that was filled.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ControlSourceSAX extends BasicSAXDelegate {

    protected ControlSource m_ControlSource;
    private String m_Tag;

    public ControlSourceSAX() {
        this("control-source");
    }

    public ControlSourceSAX(String tag) {
        m_Tag = tag;
        setControlSource(new ControlSource());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setControlSource(ControlSource obj) {
        m_ControlSource = obj;
    }

    public Object getObject() {
        return m_ControlSource;
    }

    /**
     * While a nested delegate is active, text belongs to it; otherwise each chunk is appended to
     * the bean's text.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (m_Delegate != null) {
            m_Delegate.characters(ch, start, length);
        } else {
            m_ControlSource.addText(new String(ch, start, length));
        }
    }

    protected void doStart(String localName, Attributes atts) {

        // Only a start tag named m_Tag, seen before the attributes are initialized, fills the
        // bean; every other start goes to the base class.
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {

            initAttributes(atts);
        } else {

            super.doStart(localName, atts);
        }
    }

    /**
     * SAX returns null for an absent attribute, so an absent string attribute sets its field to
     * null. The running flag is only changed when the attribute is present, and any value other
     * than "Yes" makes it false.
     */
    protected void initAttributes(Attributes atts) {
        m_ControlSource.setType(atts.getValue("type"));
        m_ControlSource.setDataSource(atts.getValue("datasource"));
        m_ControlSource.setField(atts.getValue("field"));
        m_ControlSource.setOperation(atts.getValue("operation"));
        String runningValue = atts.getValue("running-value");
        if (runningValue != null) {
            m_ControlSource.setRunningValue("Yes".equals(runningValue));
        }
        m_ControlSource.setRange(atts.getValue("range"));
        m_ControlSource.setURL(atts.getValue("url"));
        m_ControlSource.setURLType(atts.getValue("url-type"));
        m_ControlSource.setDisplayName(atts.getValue("display-name"));

        super.initAttributes(atts);
    }

    protected void doEnd(String localName) {

        super.doEnd(localName);
    }
}
