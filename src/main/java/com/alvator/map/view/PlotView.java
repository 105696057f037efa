package com.alvator.map.view;

import com.alvator.map.IShape;
import com.alvator.map.IShapes;
import com.alvator.map.model.Layer;
import com.alvator.map.panel.PointOfInterest;
import com.alvator.ui.StandardColor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Projects the plot's shapes onto its rectangle: the map extent is scaled evenly to fit, centred,
 * with y flipped so north is up. It takes all the space it is given.
 */
public class PlotView implements IView
{
    /**
     * @param plot what to draw
     * @param pois the list that layout fills with the point shapes of the layers
     */
    public PlotView(Plot plot, List<PointOfInterest> pois)
    {
        m_Plot = plot;
        m_PointsOfInterest = pois;
    }

    public Plot getPlot()
    {
        return m_Plot;
    }

    public Rectangle getRectangle()
    {
        return m_Rect;
    }

    /**
     * The map to panel transform of the last layout.
     */
    public AffineTransform getTransform()
    {
        return m_Transform;
    }

    public Rectangle doLayout(Rectangle available)
    {
        m_Rect = new Rectangle(available);
        m_Transform = new AffineTransform();
        Rectangle2D b = m_Plot.getBounds();
        if (b != null && m_Rect.width > 0 && m_Rect.height > 0) {
            double bw = b.getWidth();
            double bh = b.getHeight();
            double s;
            if (bw <= 0 && bh <= 0) {
                s = 1;
            } else if (bw <= 0) {
                s = m_Rect.height / bh;
            } else if (bh <= 0) {
                s = m_Rect.width / bw;
            } else {
                s = Math.min(m_Rect.width / bw, m_Rect.height / bh);
            }
            double tx = m_Rect.x + (m_Rect.width - bw * s) / 2 - b.getMinX() * s;
            double ty = m_Rect.y + (m_Rect.height - bh * s) / 2 + b.getMaxY() * s;
            m_Transform = new AffineTransform(s, 0, 0, -s, tx, ty);
        }
        if (m_PointsOfInterest != null) {
            m_PointsOfInterest.clear();
            for (IShapes shapes : m_Plot.getLayerShapes()) {
                if (shapes == null) {
                    continue;
                }
                for (IShape shape : shapes.getShapes()) {
                    if (shape.getType() == IShape.POINT) {
                        Rectangle2D sb = shape.getShape().getBounds2D();
                        Point2D pt = m_Transform.transform(
                            new Point2D.Double(sb.getCenterX(), sb.getCenterY()), null);
                        m_PointsOfInterest.add(new PointOfInterest(
                            m_PointsOfInterest.size(), pt, shape));
                    }
                }
            }
        }
        return new Rectangle(m_Rect.x, m_Rect.y + m_Rect.height, m_Rect.width, 0);
    }

    public void paint(Graphics2D g)
    {
        if (m_Rect == null) {
            return;
        }
        Shape oldClip = g.getClip();
        g.clip(m_Rect);
        g.setStroke(new BasicStroke(1f));
        IShapes base = m_Plot.getShapes();
        if (base != null) {
            for (IShape shape : base.getShapes()) {
                draw(g, shape, m_Plot.getFill(shape), Color.DARK_GRAY);
            }
        }
        List<Layer> layers = m_Plot.getLayers();
        List<IShapes> layerShapes = m_Plot.getLayerShapes();
        for (int i = 0; i < layers.size(); i++) {
            IShapes shapes = layerShapes.get(i);
            if (shapes == null) {
                continue;
            }
            Layer layer = layers.get(i);
            Color fill = color(layer.getFillColor());
            Color line = color(layer.getLineColor());
            for (IShape shape : shapes.getShapes()) {
                draw(g, shape, fill, line);
            }
        }
        g.setClip(oldClip);
    }

    private void draw(Graphics2D g, IShape shape, Color fill, Color line)
    {
        Shape s = shape.getShape();
        if (shape.getType() == IShape.POINT) {
            Rectangle2D sb = s.getBounds2D();
            Point2D pt = m_Transform.transform(new Point2D.Double(sb.getCenterX(), sb.getCenterY()), null);
            Ellipse2D.Double dot = new Ellipse2D.Double(pt.getX() - 3, pt.getY() - 3, 6, 6);
            g.setColor((fill != null) ? fill : Color.RED);
            g.fill(dot);
            if (line != null) {
                g.setColor(line);
                g.draw(dot);
            }
            return;
        }
        Shape t = m_Transform.createTransformedShape(s);
        if (shape.getType() == IShape.POLYGON && fill != null) {
            g.setColor(fill);
            g.fill(t);
        }
        if (line != null) {
            g.setColor(line);
            g.draw(t);
        }
    }

    /**
     * A colour name, or null for none: no name, "None" or a transparent colour.
     */
    private static Color color(String name)
    {
        if (name == null || name.length() == 0) {
            return null;
        }
        Color c = StandardColor.lookup(name);
        return (c == null || c.getAlpha() == 0) ? null : c;
    }

    private final Plot m_Plot;
    private final List<PointOfInterest> m_PointsOfInterest;
    private Rectangle m_Rect;
    private AffineTransform m_Transform = new AffineTransform();
}
