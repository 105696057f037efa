/*
 * Mutable integer point whose plus and minus return new points and leave both operands unchanged.
 * clone copies the two coordinates into a fresh instance.
 */
package com.alvator.report2.util;

import java.awt.Point;
import java.io.Serializable;

public class PointEx implements Cloneable, Serializable
{
    public int x;
    public int y;

    public PointEx () {
        x = 0;
        y = 0;
    }

    public PointEx (int px, int py) {
        x = px;
        y = py;
    }

    public PointEx (Point pt) {
        x = pt.x;
        y = pt.y;
    }

    public Object clone () {
        return new PointEx (x, y);
    }

    public PointEx plus (PointEx pt) {
        return new PointEx (x + pt.x, y + pt.y);
    }

    public PointEx minus (PointEx pt) {
        return new PointEx (x - pt.x, y - pt.y);
    }

    /**
     * Overloads rather than overrides Object.equals, so hash-based collections still compare
     * points by identity.
     */
    public boolean equals (PointEx pt) {
        return (x == pt.x && y == pt.y) ? true : false;
    }
}
