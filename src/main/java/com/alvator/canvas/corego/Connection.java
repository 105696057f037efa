package com.alvator.canvas.corego;

import com.alvator.canvas.geometry.RectangleEx;

import java.awt.Point;

/**
 * One end of a connector. An end attached to a shape keeps its place relative to the shape's
 * rectangle, so it follows the shape when the shape moves or is resized; a free end is a plain
 * point.
 */
public class Connection {

    public Connection() {
    }

    public GO getGO() {
        return m_GO;
    }

    /** Attaches the end to go (or frees it when go is null) at the edge point nearest pt. */
    public void attach(GO go, Point pt) {
        m_GO = go;
        setPoint(pt);
    }

    public Point getPoint() {
        if (m_GO == null) {
            return new Point(m_X, m_Y);
        }
        RectangleEx rc = m_GO.getRect();
        return new Point((int) Math.round(rc.left + m_FX * rc.width()),
                         (int) Math.round(rc.top + m_FY * rc.height()));
    }

    public void setPoint(Point pt) {
        if (m_GO == null) {
            m_X = pt.x;
            m_Y = pt.y;
        } else {
            Point p = m_GO.snapToEdge(pt);
            RectangleEx rc = m_GO.getRect();
            m_FX = rc.width() == 0 ? 0.5 : (p.x - rc.left) / (double) rc.width();
            m_FY = rc.height() == 0 ? 0.5 : (p.y - rc.top) / (double) rc.height();
        }
    }

    /** The point where the end would sit if moved towards pt. */
    public Point snapToEdge(Point pt) {
        return m_GO == null ? pt : m_GO.snapToEdge(pt);
    }

    /** Moves a free end; an attached end follows its shape instead. */
    public void moveBy(int dx, int dy) {
        if (m_GO == null) {
            m_X += dx;
            m_Y += dy;
        }
    }

    /** The saved form of the end's position: "x,y" when free, "fx;fy" when attached. */
    public String toPropertyString() {
        if (m_GO == null) {
            return m_X + "," + m_Y;
        }
        return m_FX + ";" + m_FY;
    }

    /** Reads the form written by toPropertyString. The shape is set later by setGO. */
    public void parse(String s) {
        if (s.indexOf(';') >= 0) {
            String[] parts = s.split(";");
            m_FX = Double.parseDouble(parts[0]);
            m_FY = Double.parseDouble(parts[1]);
        } else {
            String[] parts = s.split(",");
            m_X = Integer.parseInt(parts[0].trim());
            m_Y = Integer.parseInt(parts[1].trim());
        }
    }

    /** Sets the shape without changing the stored relative position (used when loading). */
    public void setGO(GO go) {
        m_GO = go;
    }

    private GO m_GO;
    private int m_X;
    private int m_Y;
    private double m_FX = 0.5;
    private double m_FY = 0.5;
}
