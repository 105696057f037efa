package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/** Handles parsing in a bean type using the SAX interface.
 * 
 */

public class GroupSAX extends BasicSAXDelegate {
    private String m_Tag;
    protected Group m_Group;
    
    /** No-argument constructor. Uses the default tag.
     * 
     */

    public GroupSAX() {
        this("group");
    }

    /** Constructor.
     * 
     * @param tag The tag to use.
     */

    public GroupSAX(String tag) {
        m_Tag = tag;
        setGroup(new Group());
    }

    /** Returns the tag used to trigger this delegate.
     * 
     * @return the tag used for this delegate.
     */
    
    public String getTag() { return m_Tag; }
    
    /** Sets the group object.
     * 
     * @param obj The new group value.
     */
    
    protected void setGroup(Group obj) {
        m_Group = obj;
    }
    
    public Object getObject() { return m_Group; }
    
    protected void doStart(String localName, Attributes atts) {
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        }
        else if (localName.equals("group-header")) {
            m_Delegate = new GroupHeaderSAX("group-header");
        }
        else if (localName.equals("group-footer")) {
            m_Delegate = new GroupFooterSAX("group-footer");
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
        {
            String value = atts.getValue("field");
            m_Group.setField(value);
        }
        {
            String value = atts.getValue("sort-order");
            m_Group.setSortOrder(value);
        }
        {
            String value = atts.getValue("group-header-visible");
            if (value != null) {
                m_Group.setGroupHeaderVisible("Yes".equals(value) ? Boolean.TRUE : Boolean.FALSE);
            }
        }
        {
            String value = atts.getValue("group-footer-visible");
            if (value != null) {
                m_Group.setGroupFooterVisible("Yes".equals(value) ? Boolean.TRUE : Boolean.FALSE);
            }
        }
        {
            String value = atts.getValue("group-on");
            m_Group.setGroupOn(value);
        }
        {
            String value = atts.getValue("group-data");
            m_Group.setGroupData(value);
        }
        super.initAttributes(atts);
    }
    
    protected void doEnd(String localName) {
        if (localName.equals("group-header")) {
            m_Group.setGroupHeader((GroupHeader)m_Delegate.getObject());
        }
        else if (localName.equals("group-footer")) {
            m_Group.setGroupFooter((GroupFooter)m_Delegate.getObject());
        }
        else {
            super.doEnd(localName);
        }
    }
}
