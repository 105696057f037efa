package com.alvator.map.model;

import com.alvator.map.IShapes;
import com.alvator.sax.IBean;

import java.io.IOException;

/**
 * A layer drawn over the map: a named map source with fill and line colours (StandardColor
 * names; none or "None" leaves the fill out). A cached layer keeps its shapes once read.
 */
public class Layer implements IBean
{
    public String getName()
    {
        return m_Name;
    }

    public void setName(String name)
    {
        m_Name = name;
    }

    public MapSource getMapSource()
    {
        return m_MapSource;
    }

    public void setMapSource(MapSource src)
    {
        m_MapSource = src;
        m_Shapes = null;
    }

    public String getFillColor()
    {
        return m_FillColor;
    }

    public void setFillColor(String c)
    {
        m_FillColor = c;
    }

    public String getLineColor()
    {
        return m_LineColor;
    }

    public void setLineColor(String c)
    {
        m_LineColor = c;
    }

    public boolean isCache()
    {
        return m_Cache;
    }

    public void setCache(boolean cache)
    {
        m_Cache = cache;
        if (!cache) {
            m_Shapes = null;
        }
    }

    public boolean isEnabled()
    {
        return m_Enabled;
    }

    public void setEnabled(boolean enabled)
    {
        m_Enabled = enabled;
    }

    /**
     * Reads the layer's shapes, or returns the kept ones of a cached layer.
     */
    public IShapes getShapes() throws IOException
    {
        if (m_MapSource == null) {
            return null;
        }
        if (m_Cache && m_Shapes != null) {
            return m_Shapes;
        }
        IShapes ret = m_MapSource.getShapes();
        if (m_Cache) {
            m_Shapes = ret;
        }
        return ret;
    }

    /**
     * A copy with its own copy of the map source; cached shapes are not copied.
     */
    public Layer deepCopy()
    {
        Layer ret = new Layer();
        ret.m_Name = m_Name;
        ret.m_MapSource = (m_MapSource == null) ? null : m_MapSource.deepCopy();
        ret.m_FillColor = m_FillColor;
        ret.m_LineColor = m_LineColor;
        ret.m_Cache = m_Cache;
        ret.m_Enabled = m_Enabled;
        return ret;
    }

    public String getTagName()
    {
        return "layer";
    }

    public void loaded()
    {
    }

    public void dispose()
    {
        m_Shapes = null;
    }

    private String m_Name;
    private MapSource m_MapSource;
    private String m_FillColor;
    private String m_LineColor = "black";
    private boolean m_Cache;
    private boolean m_Enabled = true;
    private IShapes m_Shapes;
}
