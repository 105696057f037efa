package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

/** Handles parsing in a bean type using the SAX interface.
 * 
 */

public class HBoxSAX extends BoxSAX {
    private String m_Tag;
    protected HBox m_HBox;
    
    /** No-argument constructor. Uses the default tag.
     * 
     */

    public HBoxSAX() {
        this("hbox");
    }

    /** Constructor.
     * 
     * @param tag The tag to use.
     */

    public HBoxSAX(String tag) {
        m_Tag = tag;
        setHBox(new HBox());
    }

    /** Returns the tag used to trigger this delegate.
     * 
     * @return the tag used for this delegate.
     */
    
    public String getTag() { return m_Tag; }
    
    /** Sets the hbox object.
     * 
     * @param obj The new hbox value.
     */
    
    protected void setHBox(HBox obj) {
        m_HBox = obj;
        setBox(m_HBox);
    }
    
    public Object getObject() { return m_HBox; }
    
    protected void doStart(String localName, Attributes atts) {
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        }
        else {
            super.doStart(localName, atts);
        }
    }

    /** Retrieves the XML attributes and sets properties accordingly.
     * 
     * @param atts The parsed XML attributes.
     */
    
    protected void initAttributes(Attributes atts) {
        super.initAttributes(atts);
    }
    
    protected void doEnd(String localName) {
        super.doEnd(localName);
    }
}
