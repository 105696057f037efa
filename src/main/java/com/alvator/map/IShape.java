package com.alvator.map;

import java.awt.Shape;

/**
 * One shape of a map: its outline in map coordinates and the attributes of its record.
 */
public interface IShape
{
    /** Polygon shapes are filled. */
    public static final int POLYGON = 5;

    /** Line shapes are drawn, not filled. */
    public static final int POLYLINE = 3;

    /** Point shapes are drawn as markers. */
    public static final int POINT = 1;

    /**
     * Returns the outline in map coordinates (y grows upwards).
     */
    public Shape getShape();

    /**
     * Returns POLYGON, POLYLINE or POINT.
     */
    public int getType();

    /**
     * Returns the attribute of the shape's record as text, or null when the column is unknown or
     * the value is null.
     */
    public String getAttribute(String name);
}
