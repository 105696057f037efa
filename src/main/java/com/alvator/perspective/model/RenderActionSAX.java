/*
 * Parses a render element into a RenderAction. The constructor creates the action and also hands
 * it to the ActionSAX superclass. As a result the root's content attribute and the inherited
 * action attributes and children all end up on the one object that getObject returns.
 */
package com.alvator.perspective.model;

import org.xml.sax.Attributes;

public class RenderActionSAX
    extends ActionSAX {

    // Instance variables ----------------------------------------------

    protected RenderAction m_RenderAction;

    /**
     * Root element name; a start element with this name triggers attribute reading only once.
     */
    private String m_Tag;

    // Constructors ----------------------------------------------------

    public RenderActionSAX() {

        this("render");

    }

    public RenderActionSAX(String tag) {

        m_Tag = tag;
        // setRenderAction also passes the object to setAction, so the superclass fills the same
        // instance.
        setRenderAction(new RenderAction());

    }

    // ISAX methods ----------------------------------------------------

    public String getTag() {

        return m_Tag;

    }

    // Bean methods ----------------------------------------------------

    protected void setRenderAction(RenderAction obj) {

        m_RenderAction = obj;
        setAction(obj);

    }

    public Object getObject() {

        return m_RenderAction;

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

        // An absent content attribute stores null.
        m_RenderAction.setContent(atts.getValue("content"));

        super.initAttributes(atts);

    }

    protected void doEnd(String localName) {

        // A render adds no child elements of its own, so ending is left to the superclass.
        super.doEnd(localName);

    }

}
