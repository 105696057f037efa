package com.alvator.canvas.corego;

import com.alvator.canvas.geometry.Geometry;

import java.awt.Point;

/**
 * A point that rides along a connector, such as the anchor of its label. It keeps its place as a
 * fraction of the connector's length, so it follows the connector when the ends move.
 */
public class MovingConnection extends Connection {

    public MovingConnection(PolylineConnectorGO owner) {
        m_Owner = owner;
    }

    public Point getPoint() {
        Point[] pts = m_Owner.getPoints();
        double total = length(pts);
        double target = total * m_Fraction;
        for (int i = 1; i < pts.length; i++) {
            double seg = Geometry.distanceBetweenPoints(pts[i - 1], pts[i]);
            if (target <= seg || i == pts.length - 1) {
                double t = seg == 0 ? 0 : Math.min(1, target / seg);
                return new Point((int) Math.round(pts[i - 1].x + t * (pts[i].x - pts[i - 1].x)),
                                 (int) Math.round(pts[i - 1].y + t * (pts[i].y - pts[i - 1].y)));
            }
            target -= seg;
        }
        return pts[0];
    }

    /** Places the point at the spot of the connector nearest pt. */
    public void setPoint(Point pt) {
        Point[] pts = m_Owner.getPoints();
        double total = length(pts);
        if (total == 0) {
            m_Fraction = 0.5;
            return;
        }
        double best = Double.MAX_VALUE;
        double along = 0;
        double bestAlong = 0;
        for (int i = 1; i < pts.length; i++) {
            Point p = Geometry.closestPointOnSegment(pts[i - 1], pts[i], pt);
            double d = Geometry.distanceBetweenPoints(p, pt);
            if (d < best) {
                best = d;
                bestAlong = along + Geometry.distanceBetweenPoints(pts[i - 1], p);
            }
            along += Geometry.distanceBetweenPoints(pts[i - 1], pts[i]);
        }
        m_Fraction = bestAlong / total;
    }

    public Point snapToEdge(Point pt) {
        return m_Owner.closestPoint(pt);
    }

    public void moveBy(int dx, int dy) {
    }

    public String toPropertyString() {
        return Double.toString(m_Fraction);
    }

    public void parse(String s) {
        m_Fraction = Double.parseDouble(s);
    }

    private static double length(Point[] pts) {
        double total = 0;
        for (int i = 1; i < pts.length; i++) {
            total += Geometry.distanceBetweenPoints(pts[i - 1], pts[i]);
        }
        return total;
    }

    private final PolylineConnectorGO m_Owner;
    private double m_Fraction = 0.5;
}
