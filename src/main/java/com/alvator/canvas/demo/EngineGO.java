/*
 * Draws a labelled object as a box with a wider, flared top. The static shape builder is reused
 * for the toolbox icon.
 */
package com.alvator.canvas.demo;

import com.alvator.canvas.geometry.RectangleEx;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.Icon;

/**
 * An engine.
 */
public class EngineGO extends LabelledGO {
    /**
     * Return the shape to be drawn / filled.
     */
    @Override
    protected Polygon shape() {
        return shape(m_Rect);
    }

    /**
     * A single outline traces both parts. It draws the lower box, inset by a sixth of the width
     * and starting a third of the way down, then returns to the box's top-left corner to draw the
     * flared top. For a 60 by 30 rectangle at (0,0) the points are (10,10), (50,10), (50,30),
     * (10,30), (10,10), (0,0), (60,0), (50,10).
     */
    protected static Polygon shape(RectangleEx rc) {
        int w = rc.width();
        int h = rc.height();
        int offx = w/6;
        int offy = h/3;
        Polygon p = new Polygon();
        p.addPoint(rc.left + offx, rc.top + offy);
        p.addPoint(rc.right - offx, rc.top + offy);
        p.addPoint(rc.right - offx, rc.bottom);
        p.addPoint(rc.left + offx, rc.bottom);
        p.addPoint(rc.left + offx, rc.top + offy);
        p.addPoint(rc.left, rc.top);
        p.addPoint(rc.right, rc.top);
        p.addPoint(rc.right - offx, rc.top + offy);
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
