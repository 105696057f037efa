/*
 * Builds a View while a document is parsed. The element name is "view" unless the constructor is
 * given another one. Only the first matching start event, seen before the attributes are
 * initialized, reads attributes. Every other event goes to RawElementSAX.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class ViewSAX extends RawElementSAX {
    public ViewSAX() {
        m_Tag = "view";

        setView(new View());
    }

    public ViewSAX(String tag) {
        m_Tag = tag;

        setView(new View());
    }

    public String getTag() {
        return m_Tag;
    }

    /**
     * Keeps the view here and registers the same instance with RawElementSAX, so both refer to one
     * object.
     */
    protected void setView(View obj) {
        m_View = obj;
        setRawElement(m_View);
    }

    public Object getObject() {
        return m_View;
    }

    protected void doStart(String localName, Attributes atts) {
        if ((m_AttributesInitialized == false) && localName.equals(m_Tag)) {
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

    private String m_Tag;
    protected View m_View;
}
