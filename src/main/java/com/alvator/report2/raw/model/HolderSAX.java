package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/** Handles parsing in a bean type using the SAX interface.
 * 
 */

public class HolderSAX extends BasicSAXDelegate {
    private String m_Tag;
    protected Holder m_Holder;
    
    /** No-argument constructor. Uses the default tag.
     * 
     */

    public HolderSAX() {
        this("holder");
    }

    /** Constructor.
     * 
     * @param tag The tag to use.
     */

    public HolderSAX(String tag) {
        m_Tag = tag;
        setHolder(new Holder());
    }

    /** Returns the tag used to trigger this delegate.
     * 
     * @return the tag used for this delegate.
     */
    
    public String getTag() { return m_Tag; }
    
    /** Sets the holder object.
     * 
     * @param obj The new holder value.
     */
    
    protected void setHolder(Holder obj) {
        m_Holder = obj;
    }
    
    public Object getObject() { return m_Holder; }
    
    protected void doStart(String localName, Attributes atts) {
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        }
        else if (localName.length() > 0) {
            m_Delegate = BeanMap.getSAXDelegate(localName);}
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
        if (localName.length() > 0) {
            Object value = m_Delegate.getObject();
            m_Holder.addContent(value);
        }
        else {
            super.doEnd(localName);
        }
    }
}
