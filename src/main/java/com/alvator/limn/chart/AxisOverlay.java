package com.alvator.limn.chart;

import com.alvator.limn.Camera;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * Shared painting for the axis overlays: the tick marks, tick labels and axis title drawn on top
 * of a chart world along one of its edges.
 */
abstract class AxisOverlay
{
    /** Length of a tick mark in pixels. */
    protected static final int TICK = 4;
    /** Gap between a tick mark and its label. */
    protected static final int GAP = 3;

    protected final ChartWorld m_World;

    AxisOverlay(ChartWorld world)
    {
        m_World = world;
    }

    /**
     * Paints the overlay, after the world and its objects.
     */
    public abstract void paint(Graphics2D g2, Camera camera);

    /**
     * An edge to be annotated: where it starts and ends (in world coordinates) and which way the
     * labels go from it on screen.
     */
    protected static class Edge
    {
        double[] from;
        double[] to;

        Edge(double[] from, double[] to)
        {
            this.from = from;
            this.to = to;
        }

        double[] at(double location)
        {
            return new double[] { from[0] + (to[0] - from[0]) * location,
                from[1] + (to[1] - from[1]) * location, from[2] + (to[2] - from[2]) * location };
        }
    }

    protected static Point2D project(Camera camera, double[] p)
    {
        return camera.project(p[0], p[1], p[2]);
    }

    /**
     * Paints the ticks and tick labels of an axis along an edge. dx and dy give the screen
     * direction labels lie in from the edge (for example -1, 0 for the left side); hAlign and
     * vAlign are -1 (left/top), 0 (centre) or 1 (right/bottom) for the text's anchor.
     *
     * @return the largest label extent away from the edge, in pixels.
     */
    protected int paintTicks(Graphics2D g2, Camera camera, IAxisValues axis, Edge edge, int dx,
        int dy, int hAlign, int vAlign, Color tickColor, Color fontColor, Font font,
        Point2D firstOffset)
    {
        Font f = (font != null) ? font : g2.getFont();
        FontMetrics fm = g2.getFontMetrics(f);
        int extent = 0;
        int count = axis.getPositionCount();
        for (int i = 0; i < count; i++)
        {
            IAxisValues.Position pos = axis.getPosition(i);
            Point2D p = project(camera, edge.at(pos.location));
            if (p == null)
                continue;
            double tx = p.getX() + dx * TICK;
            double ty = p.getY() + dy * TICK;
            g2.setColor(tickColor != null ? tickColor : Color.gray);
            g2.draw(new Line2D.Double(p.getX(), p.getY(), tx, ty));
            if (!axis.isShowLabels() || pos.label == null)
                continue;
            double lx = tx + dx * GAP;
            double ly = ty + dy * GAP;
            // labels hanging below an edge keep a little clear of the point, so the labels of two
            // edges meeting at a corner do not run together
            if (dx == 0)
                lx -= hAlign * GAP;
            if (i == 0 && firstOffset != null)
            {
                lx += firstOffset.getX();
                ly += firstOffset.getY();
            }
            drawText(g2, pos.label, lx, ly, hAlign, vAlign, f, fontColor);
            int w = fm.stringWidth(pos.label);
            int h = fm.getAscent() + fm.getDescent();
            extent = Math.max(extent, TICK + GAP + (dx != 0 ? w : h));
        }
        return extent;
    }

    /**
     * Draws text anchored at (x, y); see paintTicks for the alignments.
     */
    protected static void drawText(Graphics2D g2, String text, double x, double y, int hAlign,
        int vAlign, Font font, Color color)
    {
        if (text == null || text.length() == 0)
            return;
        Font f = (font != null) ? font : g2.getFont();
        g2.setFont(f);
        g2.setColor(color != null ? color : Color.black);
        FontMetrics fm = g2.getFontMetrics(f);
        int w = fm.stringWidth(text);
        double left = x - w * (hAlign + 1) / 2.0;
        double base;
        if (vAlign < 0)
            base = y + fm.getAscent();
        else if (vAlign > 0)
            base = y - fm.getDescent();
        else
            base = y + (fm.getAscent() - fm.getDescent()) / 2.0;
        g2.drawString(text, (float) left, (float) base);
    }

    /**
     * Draws text turned a quarter anticlockwise, centred on (x, y).
     */
    protected static void drawVerticalText(Graphics2D g2, String text, double x, double y,
        Font font, Color color)
    {
        if (text == null || text.length() == 0)
            return;
        AffineTransform saved = g2.getTransform();
        g2.translate(x, y);
        g2.rotate(-Math.PI / 2);
        drawText(g2, text, 0, 0, 0, 0, font, color);
        g2.setTransform(saved);
    }

    protected static int textHeight(Graphics2D g2, Font font)
    {
        FontMetrics fm = g2.getFontMetrics(font != null ? font : g2.getFont());
        return fm.getAscent() + fm.getDescent();
    }
}
