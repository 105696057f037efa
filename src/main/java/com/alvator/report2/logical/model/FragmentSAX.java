package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

/**
 * SAX parser for Fragment objects.
 */
public class FragmentSAX extends LogicalElementHolderSAX {

    /**
     * The Fragment object to parse into.
     */
    protected Fragment m_Fragment;

    /**
     * The tag name.
     */
    private String m_Tag;

    /**
     * FragmentSAX constructor.
     */
    public FragmentSAX() {
        this("fragment");
    }

    /**
     * FragmentSAX constructor.
     * 
     * @param tag
     *            the tag name.
     */
    public FragmentSAX(String tag) {
        m_Tag = tag;
        setFragment(new Fragment());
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
     * Set the Fragment object to parse into.
     * 
     * @param obj
     *            the object.
     */
    protected void setFragment(Fragment obj) {
        m_Fragment = obj;
        // Registers the same object with the superclass so that inherited parsing fills it too.
        setLogicalElementHolder(obj);
    }

    /**
     * Get the instance this saxer is working on.
     * 
     * @return the instance.
     */
    public Object getObject() {
        return m_Fragment;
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
        // Fragment adds no attributes of its own.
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
