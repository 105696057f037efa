/*
 * Builds a VBox while a document is parsed. The element name it handles is "vbox" unless the
 * constructor is given another one. Only the first start event with that name, seen before the
 * attributes are initialized, reads attributes into the box. Every other event goes to BoxSAX.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class VBoxSAX extends BoxSAX {
    public VBoxSAX() {
        m_Tag = "vbox";

        setVBox(new VBox());
    }

    public VBoxSAX(String tag) {
        m_Tag = tag;

        setVBox(new VBox());
    }

    public String getTag() {
        return m_Tag;
    }

    /**
     * Stores the box here and hands the same instance to BoxSAX, so getObject and the superclass's
     * parsing act on one object.
     */
    protected void setVBox(VBox obj) {
        m_VBox = obj;
        setBox(m_VBox);
    }

    public Object getObject() {
        return m_VBox;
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
    protected VBox m_VBox;
}
