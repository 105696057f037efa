package com.alvator.map.sax;

import com.alvator.map.model.Layer;
import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * Reads one layer element of a map file and its source.
 */
class LayerSAX extends BasicSAXDelegate
{
    public Object getObject()
    {
        return m_Layer;
    }

    protected void doStart(String localName, Attributes atts)
    {
        if (!m_AttributesInitialized && "layer".equals(localName)) {
            initAttributes(atts);
        } else if ("source".equals(localName)) {
            m_Layer.setMapSource(MapFileSAX.readSource(atts));
        } else {
            super.doStart(localName, atts);
        }
    }

    protected void initAttributes(Attributes atts)
    {
        m_Layer.setName(atts.getValue("name"));
        m_Layer.setEnabled(!"false".equals(atts.getValue("enabled")));
        m_Layer.setFillColor(atts.getValue("fill"));
        m_Layer.setLineColor(atts.getValue("line"));
        m_Layer.setCache("true".equals(atts.getValue("cache")));
        super.initAttributes(atts);
    }

    private final Layer m_Layer = new Layer();
}
