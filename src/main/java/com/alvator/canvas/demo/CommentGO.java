/*
 * Draws a text object as a six-sided outline with pointed left and right ends. The same static
 * shape builder serves both the canvas drawing and a small toolbox icon.
 */
package com.alvator.canvas.demo;

import com.alvator.canvas.geometry.RectangleEx;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.Icon;

/**
 * A comment.
 */
public class CommentGO extends TextGO {

    public CommentGO() {
        // The minimum size is 80 by 40: two 20-pixel chamfers plus 40 pixels of flat top and
        // bottom edge.
        m_MinWidth = MINWIDTH;
        m_MinHeight = MINHEIGHT;
    }

    /**
     * Return the shape to be drawn / filled.
     */
    @Override
    protected Polygon shape() {
        return shape(m_Rect, CHAMFER);
    }

    /**
     * Return a shape.
     */
    protected static Polygon shape(RectangleEx rc, int chamfer) {
        // Vertices run clockwise from the top-left chamfer. For left 0, top 0, right 100, bottom
        // 40 and chamfer 20 they are (20,0), (80,0), (100,20), (80,40), (20,40) and (0,20).
        int cy = rc.top + (rc.bottom-rc.top)/2;
        Polygon p = new Polygon();
        p.addPoint(rc.left+chamfer, rc.top);
        p.addPoint(rc.right-chamfer, rc.top);
        p.addPoint(rc.right, cy);
        p.addPoint(rc.right-chamfer, rc.bottom);
        p.addPoint(rc.left+chamfer, rc.bottom);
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
                // A chamfer of 3 keeps the outline in proportion at icon size.
                Polygon p = shape(new RectangleEx(x+2, y+2, 12, 12), 3);
                g.setColor(Color.black);
                g.drawPolygon(p);
            }
        };
    }

    private static final int CHAMFER = 20;
    private static final int MINWIDTH = 2*CHAMFER + 40;
    private static final int MINHEIGHT = 40;
}
