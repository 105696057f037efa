/*
 * Draws a point object as a white-filled ellipse with an inner ring, and snaps connectors to the
 * ellipse's outline. Showing properties opens a simple message dialog, and the toolbox icon draws
 * two concentric circles.
 */
package com.alvator.canvas.demo;

import com.alvator.awt.UIManager;
import com.alvator.canvas.corego.PointGO;
import com.alvator.canvas.geometry.Geometry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * An event.
 */
public class EventGO extends PointGO {
    /**
     * Override snap point, with ellipse.
     */
    @Override
    public Point snapToEdge(Point pt) {
        // Uses the ellipse of the bounding rectangle, which matches the outer outline drawn below.
        return Geometry.closestPointOnEllipse(m_Rect, pt);
    }

    @Override
    public void draw(Graphics2D g) {
        // The white fill goes first so the black outlines stay visible on top of it.
        g.setColor(Color.white);
        g.fillOval(m_Rect.left, m_Rect.top, m_Rect.width(), m_Rect.height());
        g.setColor(Color.black);
        g.drawOval(m_Rect.left, m_Rect.top, m_Rect.width(), m_Rect.height());
        // The inner ring is inset by GAP (10) on every side, so it is 20 smaller in each
        // dimension.
        g.drawOval(m_Rect.left+GAP, m_Rect.top+GAP,
                   m_Rect.width()-2*GAP, m_Rect.height()-2*GAP);
    }

    @Override
    public void showProperties() {
        JOptionPane.showMessageDialog(UIManager.getFrame(), "user-defined show properties");
    }

    /**
     * An icon displayed in the toolbox.
     */
    public static Icon getIcon() {
        return new Icon() {
            public int getIconWidth() { return 16; }
            public int getIconHeight() { return 16; }
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(Color.black);
                g.drawOval(x+2, y+2, 12, 12);
                g.drawOval(x+4, y+4, 8, 8);
            }
        };
    }

    private static final int GAP = 10;
}
