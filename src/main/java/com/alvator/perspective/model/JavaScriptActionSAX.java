/*
 * Builds a JavaScriptAction from a javascript element while SAX parsing. The constructor hands the
 * new action to ActionSAX through setAction, and this class reads no attributes of its own. A
 * nested script element is parsed by a ScriptSAX delegate, and when it closes the result is set on
 * the action through setScript.
 */
package com.alvator.perspective.model;

import org.xml.sax.Attributes;

/**
 * Use this class to create a SAX javascript object from an XML file.
 */
public class JavaScriptActionSAX extends ActionSAX {

    protected JavaScriptAction m_JavaScriptAction;

    private String m_Tag;

    public JavaScriptActionSAX() {
        this("javascript");
    }

    public JavaScriptActionSAX(String tag) {
        m_Tag = tag;
        setJavaScriptAction(new JavaScriptAction());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setJavaScriptAction(JavaScriptAction obj) {
        m_JavaScriptAction = obj;
        setAction(obj);
    }

    @Override
    public Object getObject() {
        return m_JavaScriptAction;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void doStart(String localName, Attributes atts) {
        // Only the element named by m_Tag triggers attribute reading, and only while
        // m_AttributesInitialized is false.
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        }
        else if(localName.equals("script")) {
            m_Delegate = new ScriptSAX("script");
        }
        else {
            super.doStart(localName, atts);
        }
    }

    @Override
    protected void initAttributes(Attributes atts) {
        super.initAttributes(atts);
    }

    @Override
    protected void doEnd(String localName) {
        if(localName.equals("script")) {
            m_JavaScriptAction.setScript((Script)(m_Delegate.getObject()));
        }
        else {
            super.doEnd(localName);
        }
    }
}
