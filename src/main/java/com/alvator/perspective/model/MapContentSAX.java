/*
 * Builds a MapContent from a map element while SAX parsing. The constructor hands the new bean to
 * ContentSAX through setContent. The map, data-key, data-column and tooltip-column attributes are
 * read on the first matching start tag, and every other element start and end is handled by the
 * parent parser.
 */
package com.alvator.perspective.model;

import org.xml.sax.Attributes;

/**
 *  use this class to create a SAX map object from an XML file.
 */
public class MapContentSAX extends ContentSAX {

    protected MapContent m_MapContent;

    private String m_Tag;

    public MapContentSAX() {
        this("map");
    }

    public MapContentSAX(String tag) {
        m_Tag = tag;
        setMapContent(new MapContent());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setMapContent(MapContent obj) {
        m_MapContent = obj;
        setContent(obj);
    }

    @Override
    public Object getObject() {
        return m_MapContent;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void doStart(String localName, Attributes atts) {
        // Attributes are read only while m_AttributesInitialized is false.
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        }
        else {
            super.doStart(localName, atts);
        }
    }

    @Override
    protected void initAttributes(Attributes atts) {
        // Each setter fires its change notification, and an absent attribute stores null.
        m_MapContent.setMapURL(atts.getValue("map"));
        m_MapContent.setDataKey(atts.getValue("data-key"));
        m_MapContent.setDataColumn(atts.getValue("data-column"));
        m_MapContent.setToolTipColumn(atts.getValue("tooltip-column"));
        super.initAttributes(atts);
    }

    @Override
    protected void doEnd(String localName) {
        super.doEnd(localName);
    }
}
