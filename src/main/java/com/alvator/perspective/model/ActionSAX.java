package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * SAX parser delegate for <code>Action</code>.
 */
public class ActionSAX extends BasicSAXDelegate {

    /**
     * Set the <code>Action</code> being parsed.
     *
     * @param action  the <code>Action</code>
     */
    protected void setAction(Action action) {
        m_Action = action;
    }

    /**
     * {@inheritDoc}
     */
    public Object getObject() {
        return m_Action;
    }

    /**
     * {@inheritDoc}
     */
    protected void doStart(String localName, Attributes atts) {
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);

        } else if (localName.equals("action-path")) {
            // A nested action-path element is handed to a new ActionPathSAX delegate.
            m_Delegate = new ActionPathSAX("action-path");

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
        // An absent comment sets the comment to null.
        m_Action.setComment(atts.getValue("comment"));
        String enabled = atts.getValue("enabled");
        // With no enabled attribute, the action keeps its current value (true by default).
        if (enabled != null) {
            // Only the exact string "Yes" is true; "yes", "true" or "1" give false.
            m_Action.setEnabled("Yes".equals(enabled) ? Boolean.TRUE : Boolean.FALSE);
        }
        super.initAttributes(atts);
    }

    /**
     * {@inheritDoc}
     */
    protected void doEnd(String localName) {
        if (localName.equals("action-path")) {
            // The parsed path is attached when its element ends. A second action-path replaces the
            // first.
            m_Action.setPath((ActionPath)m_Delegate.getObject());
        } else {
            super.doEnd(localName);
        }
    }

    /** The <code>Action</code> being parsed. */
    protected Action m_Action;

    /** The tag that identifies the <code>Action</code>. */
    private String m_Tag;
}
