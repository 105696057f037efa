package com.alvator.map.model;

import com.alvator.data2.DataTable;
import com.alvator.map.IShape;
import com.alvator.map.IShapes;

import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * A list of shapes with their attribute records.
 */
class Shapes implements IShapes
{
    Shapes(List<IShape> shapes, DataTable records)
    {
        m_Shapes = shapes;
        m_Records = records;
        for (IShape s : shapes) {
            if (s.getShape().getPathIterator(null).isDone()) {
                continue;
            }
            Rectangle2D b = s.getShape().getBounds2D();
            if (m_Bounds == null) {
                m_Bounds = (Rectangle2D) b.clone();
            } else {
                m_Bounds.add(b);
            }
        }
    }

    public List<IShape> getShapes()
    {
        return m_Shapes;
    }

    public DataTable getRecords()
    {
        return m_Records;
    }

    public Rectangle2D getBounds()
    {
        return m_Bounds;
    }

    private final List<IShape> m_Shapes;
    private final DataTable m_Records;
    private Rectangle2D m_Bounds;
}
