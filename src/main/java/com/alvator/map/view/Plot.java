package com.alvator.map.view;

import com.alvator.map.IShape;
import com.alvator.map.IShapes;
import com.alvator.map.model.Layer;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * What the plot draws: the base shapes with their fill colours by map key, and the layers drawn
 * over them.
 */
public class Plot
{
    /**
     * @param shapes the base shapes, may be null
     * @param mapKey the attribute keying shapes to fill colours
     * @param fills fill colour by shape key
     * @param noData fill of shapes without a colour
     */
    public Plot(IShapes shapes, String mapKey, Map<String, Color> fills, Color noData)
    {
        m_Shapes = shapes;
        m_MapKey = mapKey;
        m_Fills = (fills == null) ? Collections.<String, Color>emptyMap() : fills;
        m_NoData = noData;
    }

    public IShapes getShapes()
    {
        return m_Shapes;
    }

    public void addLayer(Layer layer, IShapes shapes)
    {
        m_Layers.add(layer);
        m_LayerShapes.add(shapes);
    }

    public List<Layer> getLayers()
    {
        return m_Layers;
    }

    public List<IShapes> getLayerShapes()
    {
        return m_LayerShapes;
    }

    /**
     * The fill of a base shape: the colour of its key, or the no-data colour.
     */
    public Color getFill(IShape shape)
    {
        Color c = null;
        if (m_MapKey != null) {
            String key = shape.getAttribute(m_MapKey);
            if (key != null) {
                c = m_Fills.get(key);
            }
        }
        return (c == null) ? m_NoData : c;
    }

    /**
     * The extent of the base shapes and layers in map coordinates, or null when there is nothing.
     */
    public Rectangle2D getBounds()
    {
        Rectangle2D ret = null;
        List<IShapes> all = new ArrayList<IShapes>(m_LayerShapes);
        all.add(0, m_Shapes);
        for (IShapes s : all) {
            Rectangle2D b = (s == null) ? null : s.getBounds();
            if (b != null) {
                if (ret == null) {
                    ret = (Rectangle2D) b.clone();
                } else {
                    ret.add(b);
                }
            }
        }
        return ret;
    }

    private final IShapes m_Shapes;
    private final String m_MapKey;
    private final Map<String, Color> m_Fills;
    private final Color m_NoData;
    private final List<Layer> m_Layers = new ArrayList<Layer>();
    private final List<IShapes> m_LayerShapes = new ArrayList<IShapes>();
}
