package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * SAX parser delegate for <code>Alias</code>.
 */
public class AliasSAX extends BasicSAXDelegate {

    public AliasSAX() {
        // "alias" matches the tag that Alias and AliasSAXOut use.
        this("alias");
    }

    public AliasSAX(String tag) {
        m_Tag = tag;
        // A fresh Alias per delegate, so each delegate parses one element.
        setAlias(new Alias());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setAlias(Alias alias) {
        m_Alias = alias;
    }

    /**
     * {@inheritDoc}
     */
    public Object getObject() {
        return m_Alias;
    }

    /**
     * {@inheritDoc}
     */
    protected void doStart(String localName, Attributes atts) {
        // Only an element with this delegate's tag, seen before the flag is set, supplies the
        // alias attributes. Others go to the base class.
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
        // Absent attributes come back as null from SAX, and AliasSAXOut omits null fields, so
        // absence survives a round trip.
        m_Alias.setName(atts.getValue("name"));
        m_Alias.setNewName(atts.getValue("new-name"));
        super.initAttributes(atts);
    }

    /**
     * {@inheritDoc}
     */
    protected void doEnd(String localName) {
        super.doEnd(localName);
    }

    /** The <code>Alias</code> being parsed. */
    protected Alias m_Alias;

    /** The tag that identifies the <code>Alias</code>. */
    private String m_Tag;
}
