package com.alvator.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * A line with a style, width and colour and an optional shape at each end ("Arrow", "Diamond",
 * "Open-Arrow", "Round", "Square", "Symmetric-Arrow", "Line"; "None" or null for none). Sizes are
 * in the drawing units of the target (report model units are twips).
 * <p>
 * End shapes are laid out along the line: their tip sits 20 units beyond the endpoint, and the
 * stroke is pulled back by {@link #insetArrow} so it stops inside the shape.
 */
public class GLine
{
    public GLine()
    {
    }

    public void setLine(int x1, int y1, int x2, int y2)
    {
        m_X1 = x1;
        m_Y1 = y1;
        m_X2 = x2;
        m_Y2 = y2;
    }

    public void setLineColor(Color color)
    {
        m_LineColor = color;
    }

    public void setLineWidth(int width)
    {
        m_LineWidth = width;
    }

    public void setLineStyle(BorderStyle style)
    {
        m_LineStyle = style == null ? BorderStyle.NONE : style;
    }

    public void setArrowStyle1(String style)
    {
        m_ArrowStyle1 = style;
    }

    public void setArrowStyle2(String style)
    {
        m_ArrowStyle2 = style;
    }

    public void setArrowWidth1(int width)
    {
        m_ArrowWidth1 = width;
    }

    public void setArrowWidth2(int width)
    {
        m_ArrowWidth2 = width;
    }

    public void setArrowColor1(Color color)
    {
        m_ArrowColor1 = color;
    }

    public void setArrowColor2(Color color)
    {
        m_ArrowColor2 = color;
    }

    /**
     * How far the stroke is pulled back from an endpoint carrying the given end shape, so that it
     * ends inside the shape instead of poking through its tip: the arrow base for "Arrow" and
     * "Symmetric-Arrow", the widest point for "Diamond", the centre for "Round" and "Square".
     * Other styles, null and "None" give 0; the result is never negative.
     */
    public static int insetArrow(String style, int width)
    {
        if (style == null || width <= 0)
        {
            return 0;
        }
        int hy = width / 2;
        int inset;
        if ("Arrow".equals(style))
        {
            inset = width * 2;
        }
        else if ("Symmetric-Arrow".equals(style))
        {
            inset = width;
        }
        else if ("Diamond".equals(style))
        {
            inset = hy;
        }
        else if ("Round".equals(style) || "Square".equals(style))
        {
            inset = hy - 20;
        }
        else
        {
            inset = 0;
        }
        return Math.max(0, inset);
    }

    /**
     * Draws the stroke (unless the style is NONE or the width is not positive), then the end
     * shapes at the unshortened endpoints.
     */
    public void draw(ILineDrawable g)
    {
        double theta = Math.atan2(m_Y1 - m_Y2, m_X1 - m_X2);
        int inset1 = insetArrow(m_ArrowStyle1, m_ArrowWidth1);
        int inset2 = insetArrow(m_ArrowStyle2, m_ArrowWidth2);
        double lx1 = m_X1;
        double ly1 = m_Y1;
        double lx2 = m_X2;
        double ly2 = m_Y2;
        if (inset1 > 0)
        {
            lx1 -= Math.cos(theta) * inset1;
            ly1 -= Math.sin(theta) * inset1;
        }
        if (inset2 > 0)
        {
            lx2 += Math.cos(theta) * inset2;
            ly2 += Math.sin(theta) * inset2;
        }
        if (m_LineStyle != BorderStyle.NONE && m_LineWidth > 0)
        {
            Color color = m_LineColor == null ? Color.BLACK : m_LineColor;
            g.setColor(color);
            drawStroke(g, lx1, ly1, lx2, ly2);
        }
        drawEndShape(g, m_ArrowStyle1, m_ArrowWidth1, colorOr(m_ArrowColor1), m_X1, m_Y1, theta + Math.PI);
        drawEndShape(g, m_ArrowStyle2, m_ArrowWidth2, colorOr(m_ArrowColor2), m_X2, m_Y2, theta);
    }

    /**
     * A sine wave along the segment from (x1,y1) to (x2,y2).
     */
    static Shape wavePath(double x1, double y1, double x2, double y2, double amplitude, double wavelength)
    {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double len = Math.sqrt(dx * dx + dy * dy);
        Path2D.Double p = new Path2D.Double();
        p.moveTo(x1, y1);
        if (len == 0 || wavelength <= 0)
        {
            return p;
        }
        double ux = dx / len;
        double uy = dy / len;
        // normal
        double nx = -uy;
        double ny = ux;
        double step = Math.max(wavelength / 16.0, len / 4000.0);
        for (double t = step; t < len + step; t += step)
        {
            double s = Math.min(t, len);
            double off = amplitude * Math.sin(2 * Math.PI * s / wavelength);
            p.lineTo(x1 + ux * s + nx * off, y1 + uy * s + ny * off);
        }
        return p;
    }

    //----- Internal Implementation Methods -----

    private static Color colorOr(Color c)
    {
        return c == null ? Color.BLACK : c;
    }

    private void drawStroke(ILineDrawable g, double x1, double y1, double x2, double y2)
    {
        float w = m_LineWidth;
        if (m_LineStyle == BorderStyle.DOUBLE && w >= 3)
        {
            // two parallel lines a third of the width each, on either side of the centre line
            double len = Math.hypot(x2 - x1, y2 - y1);
            if (len == 0)
            {
                return;
            }
            double nx = -(y2 - y1) / len * (w / 3.0);
            double ny = (x2 - x1) / len * (w / 3.0);
            g.setStroke(new BasicStroke(w / 3f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
            g.draw(new Line2D.Double(x1 + nx, y1 + ny, x2 + nx, y2 + ny));
            g.draw(new Line2D.Double(x1 - nx, y1 - ny, x2 - nx, y2 - ny));
        }
        else if (m_LineStyle == BorderStyle.WAVE)
        {
            g.setStroke(new BasicStroke(Math.max(w / 2f, 1f), BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
            g.draw(wavePath(x1, y1, x2, y2, w, Math.max(6.0 * w, 6.0)));
        }
        else
        {
            g.setStroke(BorderStyle.getStroke(w, m_LineStyle.ID));
            g.draw(new Line2D.Double(x1, y1, x2, y2));
        }
    }

    /**
     * Each shape is defined along the +x axis, which points back along the line, then rotated by
     * theta and moved to the endpoint. Closed shapes are filled; "Open-Arrow" is stroked with the
     * line width. Unknown styles draw nothing.
     */
    private void drawEndShape(ILineDrawable g, String style, int width, Color color, int x, int y, double theta)
    {
        if (style == null || "None".equals(style) || width <= 0)
        {
            return;
        }
        Shape shape = null;
        boolean open = false;
        float hy = width / 2;
        if ("Symmetric-Arrow".equals(style))
        {
            GeneralPath p = new GeneralPath();
            p.moveTo(-20f, 0f);
            p.lineTo(width, -hy);
            p.lineTo(width, hy);
            p.closePath();
            shape = p;
        }
        else if ("Arrow".equals(style))
        {
            GeneralPath p = new GeneralPath();
            p.moveTo(-20f, 0f);
            p.lineTo(width * 2, -hy);
            p.lineTo(width * 2, hy);
            p.closePath();
            shape = p;
        }
        else if ("Diamond".equals(style))
        {
            GeneralPath p = new GeneralPath();
            p.moveTo(-20f, 0f);
            p.lineTo(hy, -hy);
            p.lineTo(width, 0f);
            p.lineTo(hy, hy);
            p.closePath();
            shape = p;
        }
        else if ("Open-Arrow".equals(style))
        {
            if (m_LineWidth > 0)
            {
                GeneralPath p = new GeneralPath();
                p.moveTo(width * 2, -hy);
                p.lineTo(0f, 0f);
                p.lineTo(width * 2, hy);
                shape = p;
                open = true;
            }
        }
        else if ("Square".equals(style))
        {
            shape = new Rectangle2D.Double(-20, -hy, width, width);
        }
        else if ("Line".equals(style))
        {
            shape = new Rectangle2D.Double(-20, -hy, width / 6, width);
        }
        else if ("Round".equals(style))
        {
            shape = new java.awt.geom.Ellipse2D.Double(-20, -hy, 2 * hy, 2 * hy);
        }
        if (shape == null)
        {
            return;
        }
        AffineTransform at = new AffineTransform();
        at.translate(x, y);
        at.rotate(theta);
        Shape placed = at.createTransformedShape(shape);
        g.setColor(color);
        if (open)
        {
            g.setStroke(new BasicStroke(m_LineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
            g.draw(placed);
        }
        else
        {
            g.fill(placed);
        }
    }

    //----- Fields -----

    private int m_X1;
    private int m_Y1;
    private int m_X2;
    private int m_Y2;
    private Color m_LineColor = Color.BLACK;
    private int m_LineWidth;
    private BorderStyle m_LineStyle = BorderStyle.NONE;
    private String m_ArrowStyle1;
    private String m_ArrowStyle2;
    private int m_ArrowWidth1;
    private int m_ArrowWidth2;
    private Color m_ArrowColor1 = Color.BLACK;
    private Color m_ArrowColor2 = Color.BLACK;
}
