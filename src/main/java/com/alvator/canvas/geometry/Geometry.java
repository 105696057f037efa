package com.alvator.canvas.geometry;

import java.awt.Point;

/**
 * Plane geometry helpers for shapes and connectors.
 */
public class Geometry {

    private Geometry() {
    }

    public static double distanceBetweenPoints(Point a, Point b) {
        double dx = a.x - b.x;
        double dy = a.y - b.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * The point of the ellipse inscribed in rc that lies on the line from the ellipse's centre
     * towards pt. A point at the centre gives the top of the ellipse.
     */
    public static Point closestPointOnEllipse(RectangleEx rc, Point pt) {
        Point c = rc.center();
        double a = rc.width() / 2.0;
        double b = rc.height() / 2.0;
        double dx = pt.x - c.x;
        double dy = pt.y - c.y;
        if (dx == 0 && dy == 0) {
            return new Point(c.x, rc.top);
        }
        double angle = Math.atan2(dy * a, dx * b);
        return new Point((int) Math.round(c.x + a * Math.cos(angle)),
                         (int) Math.round(c.y + b * Math.sin(angle)));
    }

    /** The point of the rectangle's outline nearest to pt. */
    public static Point closestPointOnRect(RectangleEx rc, Point pt) {
        int x = Math.max(rc.left, Math.min(rc.right, pt.x));
        int y = Math.max(rc.top, Math.min(rc.bottom, pt.y));
        if (rc.contains(pt)) {
            int dl = pt.x - rc.left;
            int dr = rc.right - pt.x;
            int dt = pt.y - rc.top;
            int db = rc.bottom - pt.y;
            int min = Math.min(Math.min(dl, dr), Math.min(dt, db));
            if (min == dl) {
                x = rc.left;
            } else if (min == dr) {
                x = rc.right;
            } else if (min == dt) {
                y = rc.top;
            } else {
                y = rc.bottom;
            }
        }
        return new Point(x, y);
    }

    /** The distance from pt to the segment a-b. */
    public static double distanceToSegment(Point a, Point b, Point pt) {
        return distanceBetweenPoints(closestPointOnSegment(a, b, pt), pt);
    }

    public static Point closestPointOnSegment(Point a, Point b, Point pt) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double len2 = dx * dx + dy * dy;
        if (len2 == 0) {
            return new Point(a);
        }
        double t = ((pt.x - a.x) * dx + (pt.y - a.y) * dy) / len2;
        t = Math.max(0, Math.min(1, t));
        return new Point((int) Math.round(a.x + t * dx), (int) Math.round(a.y + t * dy));
    }
}
