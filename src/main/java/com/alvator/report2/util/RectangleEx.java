package com.alvator.report2.util;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Extended version of java.Awt.Rectangle which provides more flexible support for
 * various Ordinate representations.
 */
public class RectangleEx implements Cloneable, Serializable {
    /**
     * Edges are stored as coordinates and width and height are derived. Nothing keeps right >=
     * left unless normalize is called.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;

    static final long SerialVersionUID = 1L;

    public String toString() {
        return "RectangleEx("+left+","+top+",,"+right+","+bottom+")";
    }

    public RectangleEx(int x1, int y1, int x2, int y2) {
        left = x1;
        top = y1;
        right = x2;
        bottom = y2;
    }

    /**
     * Right and bottom are origin plus size. For example, point (10,20) with size 30x40 gives
     * (10,20,40,60).
     */
    public RectangleEx(Point pt, Dimension dim) {
        left = pt.x;
        top = pt.y;
        right = pt.x + dim.width;
        bottom = pt.y + dim.height;
    }

    public RectangleEx(PointEx pt1, PointEx pt2) {
        left = pt1.x;
        top = pt1.y;
        right = pt2.x;
        bottom = pt2.y;
    }

    /**
     * Builds a zero-size rectangle, which isEmpty reports as empty.
     */
    public RectangleEx(int x1, int y1) {
        left = x1;
        top = y1;
        right = x1;
        bottom = y1;
    }

    public RectangleEx(PointEx pt) {
        left = pt.x;
        top = pt.y;
        right = pt.x;
        bottom = pt.y;
    }

    public RectangleEx(Rectangle r) {
        left = r.x;
        top = r.y;
        right = r.x + r.width;
        bottom =  r.y + r.height;
    }

    public PointEx leftTop() {
        return new PointEx(left, top);
    }
    public PointEx rightTop() {
        return new PointEx(right, top);
    }
    public PointEx leftBottom() {
        return new PointEx(left, bottom);
    }
    public PointEx rightBottom() {
        return new PointEx(right, bottom);
    }

    public PointEx center() {
        // Integer division rounds toward zero, so left 0 and right 5 give x 2.
        return new PointEx(left + (right - left)/2,  top + (bottom - top)/2);
    }

    /**
     * These setters move one corner only. The opposite edges stay put, so the size changes.
     */
    public void leftTop(PointEx pt) {
        left = pt.x; top = pt.y;
    }
    public void rightTop(PointEx pt) {
        right = pt.x; top = pt.y;
    }
    public void leftBottom(PointEx pt) {
        left = pt.x; bottom = pt.y;
    }
    public void rightBottom(PointEx pt) {
        right = pt.x; bottom = pt.y;
    }

    /** grows the rectangle by the number of pixels in sz */
    public RectangleEx grow(int sz) {
        // A negative size shrinks the rectangle. The rectangle is changed in place and returned
        // for chaining.
        left -= sz;  top -= sz;
        right += sz; bottom += sz;
        return this;
    }
    /** grows the rectangle by x in the x direction and y in the y direction */
    public RectangleEx grow(int szx, int szy) {
        left -= szx;  top -= szy;
        right += szx; bottom += szy;
        return this;
    }
    /** moves the rectangle by offx in the x direction and offy in the y direction */
    public RectangleEx move(int offx, int offy) {
        left += offx; right += offx;
        top += offy; bottom += offy;
        return this;
    }
    /** moves the rectangle from the the upper left corner to pt */
    public RectangleEx moveTo(PointEx pt) {
        // Right and bottom must be computed before left and top are overwritten, because they use
        // the old values. Moving (10,10,30,20) to (0,5) gives (0,5,20,15).
        right = pt.x + right - left;
        bottom = pt.y + bottom - top;
        left = pt.x; top = pt.y;
        return this;
    }

    public int width() { return right - left; }
    public int height() { return bottom - top; }

    /** Force normalisation of the point rectangle ensuring that right/bottom
     * is greater than left/top  */
    public RectangleEx normalize() {
        if (right < left) {
            int tmp = right;
            right = left;
            left = tmp;
        }
        if (bottom < top) {
            int tmp = bottom;
            bottom = top;
            top = tmp;
        }
        return this;
    }

    public boolean isEmpty() {
        // Zero-width, zero-height or inverted rectangles all count as empty.
        if (left >= right) return true;
        if (top >= bottom) return true;
        return false;
    }

    public boolean contains(Point pt) {
        // Edges are inclusive: a point on the right or bottom edge is contained.
        return (pt.x >= left && pt.x <= right &&
                pt.y >= top && pt.y <= bottom) ? true : false;
    }

    public boolean contains(PointEx pt) {
        return (pt.x >= left && pt.x <= right &&
                pt.y >= top && pt.y <= bottom) ? true : false;
    }

    public boolean contains(RectangleEx rc) {
        return (rc.left >= left && rc.right <= right &&
                rc.top >= top && rc.bottom <= bottom) ? true : false;
    }

    public boolean intersects(RectangleEx rc) {
        // The overlap must have positive area, so rectangles that only share an edge do not
        // intersect.
        int leftTopX = Math.max(rc.left, left);
        int leftTopY = Math.max(rc.top, top);
        int rightBottomX = Math.min(rc.right, right);
        int rightBottomY = Math.min(rc.bottom, bottom);
        return ((rightBottomX - leftTopX > 0) && (rightBottomY - leftTopY > 0))
            ? true : false;
    }

    public boolean equals(RectangleEx rc) {
        return (left == rc.left && right == rc.right &&
                top == rc.top && bottom == rc.bottom) ? true : false;
    }

    public Object clone() {
        return new RectangleEx(left, top, right, bottom);
    }

    /** limitTo limits the coordinates of the rectangle to the clipping area specified */
    public RectangleEx limitTo(RectangleEx rc) {
        // If rc lies wholly outside, the result is inverted. For example, (0,0,10,10) limited to
        // (20,20,30,30) gives (20,20,10,10), which isEmpty reports as empty.
        if (left < rc.left) left = rc.left;
        if (top < rc.top) top = rc.top;
        if (right > rc.right) right = rc.right;
        if (bottom > rc.bottom) bottom = rc.bottom;
        return this;
    }

    /** constrainTo limits the coordinates of the rectangle to the clipping area specified
     *  preserving the height and width. */
    public RectangleEx constrainTo(RectangleEx rc) {
        int w = width();
        int h = height();
        // Only one side per axis is checked. A rectangle wider than rc is aligned to rc.left and
        // still extends past rc.right: width 50 inside 0..30 gives 0..50.
        if (left < rc.left) {
            left = rc.left;
            right = left + w;
        } else if (right > rc.right) {
            right = rc.right;
            left = right - w;
        }
        if (top < rc.top) {
            top = rc.top;
            bottom = top + h;
        } else if (bottom > rc.bottom) {
            bottom = rc.bottom;
            top = bottom - h;
        }
        return this;
    }

    /** Return a rectangle representing the union of two rectangles. */
    public RectangleEx union(RectangleEx rc) {
        // Returns a new rectangle and leaves this one unchanged, unlike grow and move. Empty
        // rectangles still contribute their coordinates.
        int l = left < rc.left ? left : rc.left;
        int t = top < rc.top ? top : rc.top;
        int r = right > rc.right ? right : rc.right;
        int b = bottom > rc.bottom ? bottom : rc.bottom;
        return new RectangleEx(l, t, r, b);
    }

    /** Return a rectangle representing the union of this rectangle and a point. */
    public RectangleEx union(Point pt) {
        int l = left < pt.x ? left : pt.x;
        int t = top < pt.y ? top : pt.y;
        int r = right > pt.x ? right : pt.x;
        int b = bottom > pt.y ? bottom : pt.y;
        return new RectangleEx(l, t, r, b);
    }
}
