package com.alvator.map.panel;

import com.alvator.map.IShape;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * A point shape of a layer as placed on the panel by the last layout. Its id is its index among
 * the points of the layout.
 */
public class PointOfInterest
{
    public PointOfInterest(int id, Point2D location, IShape shape)
    {
        m_Id = id;
        m_Location = location;
        m_Shape = shape;
    }

    public int getId()
    {
        return m_Id;
    }

    /**
     * The point's position in panel coordinates.
     */
    public Point2D getLocation()
    {
        return m_Location;
    }

    public IShape getShape()
    {
        return m_Shape;
    }

    /**
     * True when pt is within RADIUS pixels of the point.
     */
    public boolean contains(Point pt)
    {
        return m_Location.distance(pt) <= RADIUS;
    }

    /** Hit distance in pixels. */
    public static final double RADIUS = 4;

    private final int m_Id;
    private final Point2D m_Location;
    private final IShape m_Shape;
}
