/*
 * Builds a MapElement from SAX parse events. The first start tag matching the configured name
 * supplies the attributes, a nested script element is handed to a ScriptSAX delegate, and
 * everything else goes to the RawElementSAX superclass. The element is created in the constructor
 * and shared with the superclass, which fills the inherited fields on that same object.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class MapElementSAX extends RawElementSAX {

    protected MapElement m_MapElement;

    private String m_Tag;

    public MapElementSAX() {
        this("map");
    }

    public MapElementSAX(String tag) {
        super();
        m_Tag = tag;
        setMapElement(new MapElement());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setMapElement(MapElement obj) {
        m_MapElement = obj;
        // Registering the same object with the superclass makes inherited attributes and children
        // land on this element.
        setRawElement(obj);
    }

    public Object getObject() {
        return m_MapElement;
    }

    protected void doStart(String localName, Attributes atts){
        if (!m_AttributesInitialized && localName.equals(m_Tag))  {
            initAttributes(atts);
        }
        else if (localName.equals("script")) {
            m_Delegate = new ScriptSAX("script");
        }
        else {
            super.doStart(localName, atts);
        }
    }

    protected void initAttributes(Attributes atts) {
        // An absent attribute yields null, which leaves the field unset so its getter falls back
        // to the style chain.
        m_MapElement.setMapFile(atts.getValue("map"));
        m_MapElement.setDataKey(atts.getValue("data-key"));
        m_MapElement.setDataColumn(atts.getValue("data-column"));
        m_MapElement.setDataSource(atts.getValue("datasource"));
        m_MapElement.setDataRange(atts.getValue("datarange"));
        super.initAttributes(atts);
    }

    protected void doEnd(String localName) {
        if (localName.equals("script"))  {
            // At the script end tag, the delegate's finished object becomes the element's script.
            m_MapElement.setScript((Script) m_Delegate.getObject());
        }
        else {
            super.doEnd(localName);
        }
    }
}
