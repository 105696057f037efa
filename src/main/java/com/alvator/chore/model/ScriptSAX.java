/*
 * Parses a script element by SAX into a Script bean, which is shared with the TaskSAX base through
 * setScript. The first matching start tag sets the language and then passes the attributes to the
 * base. Character data goes to a child delegate when one is active and is otherwise appended to
 * the script text, since SAX may split text across several characters calls.
 */
package com.alvator.chore.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ScriptSAX extends TaskSAX {


    public ScriptSAX() {
        this("script");
    }


    public ScriptSAX(String tag) {
        m_Tag = tag;
        setScript(new Script());
    }


    public String getTag() {
        return m_Tag;
    }
    private String m_Tag;


    protected void setScript(Script obj) {
        m_Script = obj;
        setTask(obj);
    }
    protected Script m_Script;


    public Object getObject() {
        return m_Script;
    }


    public void characters(char[] ch, int start, int length) throws SAXException {
        if (m_Delegate != null) {
            m_Delegate.characters(ch, start, length);
        } else {
            m_Script.addText(new String(ch, start, length));
        }
    }


    protected void doStart(String localName, Attributes atts) {
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        } else {
            super.doStart(localName, atts);
        }
    }


    protected void initAttributes(Attributes atts) {
        // The language is set even when the attribute is absent, so a missing attribute replaces
        // the javascript default with null.
        m_Script.setLanguage(atts.getValue("language"));
        super.initAttributes(atts);
    }


    protected void doEnd(String localName) {
        super.doEnd(localName);
    }
}
