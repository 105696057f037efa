package com.alvator.map;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.entity.ChartEntity;

/**
 * The clickable areas of a map painted at one size, in panel coordinates, one per shape.
 */
public class MapEntities
{
    public MapEntities(Dimension sz)
    {
        m_Size = new Dimension(sz);
    }

    /**
     * The size the entities were built for.
     */
    public Dimension getSize()
    {
        return m_Size;
    }

    public void add(ChartEntity entity)
    {
        m_List.add(entity);
    }

    public List<ChartEntity> getList()
    {
        return m_List;
    }

    private final Dimension m_Size;
    private final List<ChartEntity> m_List = new ArrayList<ChartEntity>();
}
