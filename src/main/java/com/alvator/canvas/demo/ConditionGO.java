/*
 * Draws a labelled object as a diamond whose corners sit at the midpoints of its bounding
 * rectangle's edges. Connectors snap to those four corners instead of to the outline. The static
 * shape builder is reused for the toolbox icon, and property pages come unchanged from the base
 * class.
 */
package com.alvator.canvas.demo;

import com.alvator.awt.PropertyPanel;
import com.alvator.canvas.geometry.Geometry;
import com.alvator.canvas.geometry.RectangleEx;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.util.List;

import javax.swing.Icon;

/**
 * A conditional object.
 */
public class ConditionGO extends LabelledGO {
    /**
     * Add property pages.
     */
    @Override
    public void buildPropertyPages(List<PropertyPanel> list) {
        super.buildPropertyPages(list);
    }

    /**
     * Override base class to snap to corner points instead of edge.
     */
    @Override
    public Point snapToEdge(Point pt) {
        // The four candidates are the diamond's corners, the same points that shape() uses.
        int cx = m_Rect.left + m_Rect.width()/2;
        int cy = m_Rect.top + m_Rect.height()/2;
        Point top = new Point(cx, m_Rect.top);
        Point right = new Point(m_Rect.right, cy);
        Point bottom = new Point(cx, m_Rect.bottom);
        Point left = new Point(m_Rect.left, cy);

        double dtop = Geometry.distanceBetweenPoints(top, pt);
        double dright = Geometry.distanceBetweenPoints(right, pt);
        double dbottom = Geometry.distanceBetweenPoints(bottom, pt);
        double dleft = Geometry.distanceBetweenPoints(left, pt);

        // Strict comparisons keep the earlier candidate on a tie, so ties favour top, then right,
        // bottom and left. For a rectangle from (0,0) to (100,60) and pt (90,10), top (50,0) is
        // about 41.2 away and right (100,30) about 22.4, so right is returned.
        double min = dtop;
        Point minPt = top;
        if (dright < min) {
            min = dright;
            minPt = right;
        }
        if (dbottom < min) {
            min = dbottom;
            minPt = bottom;
        }
        if (dleft < min) {
            min = dleft;
            minPt = left;
        }
        return minPt;
    }

    /**
     * Return the shape to be drawn / filled.
     */
    @Override
    protected Polygon shape() {
        return shape(m_Rect);
    }

    protected static Polygon shape(RectangleEx rc) {
        Polygon p = new Polygon();
        int cx = rc.left + rc.width()/2;
        int cy = rc.top + rc.height()/2;
        // Vertices run top, right, bottom, left.
        p.addPoint(cx, rc.top);
        p.addPoint(rc.right, cy);
        p.addPoint(cx, rc.bottom);
        p.addPoint(rc.left, cy);
        return p;
    }

    /**
     * Return an icon to be displayed in the toolbox.
     */
    public static Icon getIcon() {
        return new Icon() {
            public int getIconWidth() { return 16; }
            public int getIconHeight() { return 16; }
            public void paintIcon(Component c, Graphics g, int x, int y) {
                Polygon p = shape(new RectangleEx(x+2, y+2, 12, 12));
                g.setColor(Color.black);
                g.drawPolygon(p);
            }
        };
    }
}
