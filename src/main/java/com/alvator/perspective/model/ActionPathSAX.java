/*
 * Builds an ActionPath from SAX parse events. The constructor creates an empty ActionPath, doStart
 * copies the view, content and event attributes from the element whose name equals the configured
 * tag, and getObject returns the filled bean. Every other element, and every end event, is passed
 * to BasicSAXDelegate.
 */
package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * SAX parser delegate for <code>ActionPath</code>.
 */
public class ActionPathSAX extends BasicSAXDelegate {

    public ActionPathSAX() {
        this("action-path");
    }

    public ActionPathSAX(String tag) {
        m_Tag = tag;
        setActionPath(new ActionPath());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setActionPath(ActionPath actionPath) {
        m_ActionPath = actionPath;
    }

    /**
     * {@inheritDoc}
     */
    public Object getObject() {
        return m_ActionPath;
    }

    /**
     * {@inheritDoc}
     */
    protected void doStart(String localName, Attributes atts) {
        // Only the start of the configured tag is read here, and only while the inherited
        // m_AttributesInitialized flag is still false; once that flag is set, any element, even
        // another one with the same name, goes to BasicSAXDelegate.
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        } else {
            super.doStart(localName, atts);
        }
    }

    /**
     * Initialize attributes from data in the <code>Attributes</code>.
     *
     * @param atts  the <code>Attributes</code>
     */
    protected void initAttributes(Attributes atts) {
        // SAX returns null for an attribute missing from the element, so the matching ActionPath
        // field stays null.
        m_ActionPath.setView(atts.getValue("view"));
        m_ActionPath.setContent(atts.getValue("content"));
        m_ActionPath.setEvent(atts.getValue("event"));
        super.initAttributes(atts);
    }

    /**
     * {@inheritDoc}
     */
    protected void doEnd(String localName) {
        super.doEnd(localName);
    }

    /** The <code>ActionPath</code> being parsed. */
    protected ActionPath m_ActionPath;

    /** The tag that identifies the <code>ActionPath</code>. */
    private String m_Tag;
}
