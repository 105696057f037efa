package com.alvator.map.model;

import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A map: its base shapes (the map source), the attribute that keys each shape to the data (the
 * map key), the layers drawn over it, how shapes are coloured, its title and its legend.
 */
public class MapFile implements IBean
{
    public MapSource getMapSource()
    {
        return m_MapSource;
    }

    public void setMapSource(MapSource src)
    {
        m_MapSource = src;
    }

    public String getMapKey()
    {
        return m_MapKey;
    }

    public void setMapKey(String key)
    {
        m_MapKey = key;
    }

    public List<Layer> getLayerList()
    {
        return m_Layers;
    }

    public void setLayerList(List<Layer> layers)
    {
        m_Layers = (layers == null) ? new ArrayList<Layer>() : layers;
    }

    public void addLayer(Layer layer)
    {
        m_Layers.add(layer);
    }

    public ColoringAlgorithm getColoringAlgorithm()
    {
        return m_Coloring;
    }

    public void setColoringAlgorithm(ColoringAlgorithm c)
    {
        m_Coloring = (c == null) ? new ColoringAlgorithm() : c;
    }

    public String getTitle()
    {
        return m_Title;
    }

    public void setTitle(String title)
    {
        m_Title = title;
    }

    public boolean isShowLegend()
    {
        return m_ShowLegend;
    }

    public void setShowLegend(boolean v)
    {
        m_ShowLegend = v;
    }

    /**
     * With range colouring, true draws the legend as one continuous bar rather than steps.
     */
    public boolean isContinuousLegend()
    {
        return m_ContinuousLegend;
    }

    public void setContinuousLegend(boolean v)
    {
        m_ContinuousLegend = v;
    }

    public String getTagName()
    {
        return "map";
    }

    public void loaded()
    {
    }

    public void dispose()
    {
        for (Layer layer : m_Layers) {
            layer.dispose();
        }
    }

    private MapSource m_MapSource;
    private String m_MapKey;
    private List<Layer> m_Layers = new ArrayList<Layer>();
    private ColoringAlgorithm m_Coloring = new ColoringAlgorithm();
    private String m_Title;
    private boolean m_ShowLegend = true;
    private boolean m_ContinuousLegend;
}
