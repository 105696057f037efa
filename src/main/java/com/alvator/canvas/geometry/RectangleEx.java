package com.alvator.canvas.geometry;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * A rectangle held by its edges. The right and bottom edges are part of the rectangle, so
 * width() is right - left. grow changes this rectangle and returns it; union returns a new one.
 */
public class RectangleEx implements Cloneable {

    public RectangleEx() {
    }

    public RectangleEx(int x, int y, int width, int height) {
        left = x;
        top = y;
        right = x + width;
        bottom = y + height;
    }

    /** An empty rectangle at the point. */
    public RectangleEx(Point pt) {
        this(pt.x, pt.y, 0, 0);
    }

    public RectangleEx(RectangleEx rc) {
        this(rc.left, rc.top, rc.width(), rc.height());
    }

    public int width() {
        return right - left;
    }

    public int height() {
        return bottom - top;
    }

    public Point center() {
        return new Point(left + width() / 2, top + height() / 2);
    }

    public boolean isEmpty() {
        return right <= left && bottom <= top;
    }

    /** Moves every edge outwards by d (inwards when negative). */
    public RectangleEx grow(int d) {
        return grow(d, d);
    }

    public RectangleEx grow(int dx, int dy) {
        left -= dx;
        right += dx;
        top -= dy;
        bottom += dy;
        return this;
    }

    public RectangleEx offset(int dx, int dy) {
        left += dx;
        right += dx;
        top += dy;
        bottom += dy;
        return this;
    }

    /** The smallest rectangle holding both rectangles. */
    public RectangleEx union(RectangleEx rc) {
        RectangleEx ret = new RectangleEx(this);
        if (rc == null) {
            return ret;
        }
        ret.left = Math.min(left, rc.left);
        ret.top = Math.min(top, rc.top);
        ret.right = Math.max(right, rc.right);
        ret.bottom = Math.max(bottom, rc.bottom);
        return ret;
    }

    public boolean contains(Point pt) {
        return pt.x >= left && pt.x <= right && pt.y >= top && pt.y <= bottom;
    }

    public boolean contains(RectangleEx rc) {
        return rc.left >= left && rc.right <= right && rc.top >= top && rc.bottom <= bottom;
    }

    public boolean intersects(RectangleEx rc) {
        return rc.left <= right && rc.right >= left && rc.top <= bottom && rc.bottom >= top;
    }

    /** Puts left/top before right/bottom. */
    public RectangleEx normalize() {
        if (left > right) {
            int t = left;
            left = right;
            right = t;
        }
        if (top > bottom) {
            int t = top;
            top = bottom;
            bottom = t;
        }
        return this;
    }

    public Rectangle toRectangle() {
        return new Rectangle(left, top, width(), height());
    }

    public Object clone() {
        return new RectangleEx(this);
    }

    public boolean equals(Object o) {
        if (!(o instanceof RectangleEx)) {
            return false;
        }
        RectangleEx rc = (RectangleEx) o;
        return rc.left == left && rc.top == top && rc.right == right && rc.bottom == bottom;
    }

    public int hashCode() {
        return ((left * 31 + top) * 31 + right) * 31 + bottom;
    }

    /** "left,top,right,bottom" */
    public String toString() {
        return left + "," + top + "," + right + "," + bottom;
    }

    /** Reads the form written by toString. */
    public static RectangleEx parse(String s) {
        String[] parts = s.split(",");
        RectangleEx rc = new RectangleEx();
        rc.left = Integer.parseInt(parts[0].trim());
        rc.top = Integer.parseInt(parts[1].trim());
        rc.right = Integer.parseInt(parts[2].trim());
        rc.bottom = Integer.parseInt(parts[3].trim());
        return rc;
    }

    public int left;
    public int top;
    public int right;
    public int bottom;
}
