package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

/**
 * SAX parser for Empty objects.
 */
public class EmptySAX extends LogicalElementSAX {

    /**
     * The Empty object to parse into.
     */
    protected Empty m_Empty;

    /**
     * The tag name.
     */
    private String m_Tag;

    /**
     * EmptySAX constructor.
     */
    public EmptySAX() {
        this("empty");
    }

    /**
     * EmptySAX constructor.
     * 
     * @param tag
     *            the tag name.
     */
    public EmptySAX(String tag) {
        m_Tag = tag;
        setEmpty(new Empty());
    }

    /**
     * Get the tag name.
     * 
     * @return the tag name.
     */
    public String getTag() {
        return m_Tag;
    }

    /**
     * Set the Empty object to parse into.
     * 
     * @param obj
     *            the object.
     */
    protected void setEmpty(Empty obj) {
        m_Empty = obj;
        // Registers the same object with the superclass so that inherited attribute parsing fills
        // it too.
        setLogicalElement(obj);
    }

    /**
     * Get the instance this saxer is working on.
     * 
     * @return the instance.
     */
    public Object getObject() {
        return m_Empty;
    }

    /**
     * This method is called when a start tag is found in the xml document.
     * 
     * @param localName
     *            the element's local name
     * @param atts
     *            the element's attributes
     */
    protected void doStart(String localName, Attributes atts) {
        // Only the first start tag matching m_Tag, seen before attributes are initialized, is read
        // here. All other start tags go to the superclass.
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        } else {
            super.doStart(localName, atts);
        }
    }

    /**
     * Initialize the element's attributes.
     * 
     * @param atts
     *            the element's attributes
     */
    protected void initAttributes(Attributes atts) {
        // Empty adds no attributes, so only inherited ones are parsed.
        super.initAttributes(atts);
    }

    /**
     * This method is called when an end tag is found in the xml document.
     * 
     * @param localName
     *            the element's local name
     */
    protected void doEnd(String localName) {
        super.doEnd(localName);
    }

}
