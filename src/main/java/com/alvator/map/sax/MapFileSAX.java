package com.alvator.map.sax;

import com.alvator.map.model.ColoringAlgorithm;
import com.alvator.map.model.Layer;
import com.alvator.map.model.MapFile;
import com.alvator.map.model.MapSource;
import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * Reads a map file:
 * <pre>
 * &lt;map key="NAME" title="..." legend="true" continuous-legend="false"&gt;
 *   &lt;source type="shapefile" config="repository:/maps/world.shp"/&gt;
 *   &lt;coloring type="Range" low="yellow" high="red" none="lightgray"/&gt;
 *   &lt;layer name="..." enabled="true" fill="..." line="black" cache="false"&gt;
 *     &lt;source type="datasource" config="..."/&gt;
 *   &lt;/layer&gt;
 * &lt;/map&gt;
 * </pre>
 */
public class MapFileSAX extends BasicSAXDelegate
{
    public Object getObject()
    {
        return m_MapFile;
    }

    protected void doStart(String localName, Attributes atts)
    {
        if (!m_AttributesInitialized && "map".equals(localName)) {
            initAttributes(atts);
        } else if ("source".equals(localName)) {
            m_MapFile.setMapSource(readSource(atts));
        } else if ("coloring".equals(localName)) {
            ColoringAlgorithm c = new ColoringAlgorithm();
            if (atts.getValue("type") != null) {
                c.setType(atts.getValue("type"));
            }
            if (atts.getValue("low") != null) {
                c.setLowColor(atts.getValue("low"));
            }
            if (atts.getValue("high") != null) {
                c.setHighColor(atts.getValue("high"));
            }
            if (atts.getValue("none") != null) {
                c.setNoDataColor(atts.getValue("none"));
            }
            m_MapFile.setColoringAlgorithm(c);
        } else if ("layer".equals(localName)) {
            m_Delegate = new LayerSAX();
        } else {
            super.doStart(localName, atts);
        }
    }

    protected void doEnd(String localName)
    {
        if ("layer".equals(localName)) {
            m_MapFile.addLayer((Layer) m_Delegate.getObject());
        }
    }

    protected void initAttributes(Attributes atts)
    {
        m_MapFile.setMapKey(atts.getValue("key"));
        m_MapFile.setTitle(atts.getValue("title"));
        m_MapFile.setShowLegend(!"false".equals(atts.getValue("legend")));
        m_MapFile.setContinuousLegend("true".equals(atts.getValue("continuous-legend")));
        super.initAttributes(atts);
    }

    static MapSource readSource(Attributes atts)
    {
        MapSource src = MapSource.create(atts.getValue("type"));
        src.setConfig(atts.getValue("config"));
        return src;
    }

    private final MapFile m_MapFile = new MapFile();
}
