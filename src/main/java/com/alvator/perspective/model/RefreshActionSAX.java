/*
 * Parses a refresh element into a RefreshAction. The constructor creates the action and also hands
 * it to the ActionSAX superclass. As a result the root's target attribute and the inherited action
 * attributes and children all end up on the one object that getObject returns.
 */
package com.alvator.perspective.model;

import org.xml.sax.Attributes;

public class RefreshActionSAX
    extends ActionSAX {

    // Instance variables ----------------------------------------------

    protected RefreshAction m_RefreshAction;

    /**
     * Root element name; a start element with this name triggers attribute reading only once.
     */
    private String m_Tag;

    // Constructors ----------------------------------------------------

    public RefreshActionSAX() {

        this("refresh");

    }

    public RefreshActionSAX(String tag) {

        m_Tag = tag;
        // setRefreshAction also passes the object to setAction, so the superclass fills the same
        // instance.
        setRefreshAction(new RefreshAction());

    }

    // ISAX methods ----------------------------------------------------

    public String getTag() {

        return m_Tag;

    }

    // Bean methods ----------------------------------------------------

    protected void setRefreshAction(RefreshAction obj) {

        m_RefreshAction = obj;
        setAction(obj);

    }

    public Object getObject() {

        return m_RefreshAction;

    }

    protected void doStart(String localName, Attributes atts) {

        // Later elements, including a repeat of the root name, go to the ActionSAX parser.
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        } else {
            super.doStart(localName, atts);
        }

    }

    protected void initAttributes(Attributes atts) {

        // An absent target attribute stores null.
        m_RefreshAction.setTarget(atts.getValue("target"));

        super.initAttributes(atts);

    }

    protected void doEnd(String localName) {

        // A refresh adds no child elements of its own, so ending is left to the superclass.
        super.doEnd(localName);

    }

}
