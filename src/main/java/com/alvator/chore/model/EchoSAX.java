/*
 * Reads an echo element into an Echo. The attributes of the first matching start tag go through
 * TaskSAX, and character data is appended to the echo text unless a child delegate is active.
 */
package com.alvator.chore.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EchoSAX extends TaskSAX {
    public EchoSAX() {
        this("echo");
    }

    public EchoSAX(String tag) {
        m_Tag = tag;
        setEcho(new Echo());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setEcho(Echo obj) {
        m_Echo = obj;
        setTask(obj);
    }

    @Override
    public Object getObject() {
        return m_Echo;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // While a delegate is set, its element receives the characters; otherwise they count as
        // echo text. A parser may split one run of text across several calls, which is why each
        // piece is appended, and whitespace and line breaks are kept as given.
        if (m_Delegate != null) {
            m_Delegate.characters(ch, start, length);
        } else {
            this.m_Echo.addText(new String(ch, start, length));
        }
    }

    @Override
    protected void doStart(String localName, Attributes atts) {
        // Attributes are read only while m_AttributesInitialized is false; a later element with
        // the same name goes to TaskSAX instead.
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        } else {
            super.doStart(localName, atts);
        }
    }

    @Override
    protected void initAttributes(Attributes atts) {
        super.initAttributes(atts);
    }

    @Override
    protected void doEnd(String localName) {
        super.doEnd(localName);
    }

    private String m_Tag;

    protected Echo m_Echo;
}
