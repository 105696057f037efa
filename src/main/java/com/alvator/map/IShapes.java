package com.alvator.map;

import com.alvator.data2.DataTable;

import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * The shapes of a map source, with one attribute record per shape.
 */
public interface IShapes
{
    public List<IShape> getShapes();

    /**
     * Returns the attribute records; record i belongs to shape i.
     */
    public DataTable getRecords();

    /**
     * Returns the bounds of all shapes in map coordinates, or null when there are none.
     */
    public Rectangle2D getBounds();
}
