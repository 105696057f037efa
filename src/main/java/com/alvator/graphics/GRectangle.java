package com.alvator.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * A rectangle with background, border, corner radius and padding, drawn in the coordinates of the
 * Graphics2D it is given (report model units are twips).
 * <p>
 * The border lies inside the rectangle: a bordered side takes the border width from the inside of
 * that edge. Sides are a bit mask: 1 left, 2 top, 4 right, 8 bottom. A corner is rounded only when
 * both of its sides are in the mask; with no mask set every corner is rounded. The child rectangle
 * is the rectangle less the bordered sides and the padding.
 */
public class GRectangle
{
    public GRectangle(Rectangle rc)
    {
        m_Rect = new Rectangle(rc);
    }

    public void setPadding(int left, int top, int right, int bottom)
    {
        m_PaddingLeft = left;
        m_PaddingTop = top;
        m_PaddingRight = right;
        m_PaddingBottom = bottom;
    }

    public void setBackground(Color background)
    {
        m_Background = background;
    }

    public Color getBackground()
    {
        return m_Background;
    }

    /**
     * True when a background colour with some opacity is set.
     */
    public boolean hasBackground()
    {
        return m_Background != null && m_Background.getAlpha() > 0;
    }

    /**
     * Sets the border. A null style counts as NONE, and a null colour draws no border although the
     * bordered sides still take up the width.
     */
    public void setBorder(BorderStyle style, int width, Color color, int sides)
    {
        m_BorderStyle = style == null ? BorderStyle.NONE : style;
        m_BorderWidth = Math.max(0, width);
        m_BorderColor = color;
        m_Sides = sides & 15;
    }

    public Color getBorderColor()
    {
        return m_BorderColor;
    }

    /**
     * True when a visible border will be drawn: a style other than NONE, a positive width, a
     * colour with some opacity and at least one side.
     */
    public boolean hasBorder()
    {
        return m_BorderStyle != BorderStyle.NONE && m_BorderWidth > 0 && m_Sides != 0
            && m_BorderColor != null && m_BorderColor.getAlpha() > 0;
    }

    /**
     * Corner radii; each is capped at half the matching side when the shape is built.
     */
    public void setBorderRadius(int rx, int ry)
    {
        m_RadiusX = Math.max(0, rx);
        m_RadiusY = Math.max(0, ry);
    }

    /**
     * With a curved clip the child clip follows the rounded corners.
     */
    public void setCurvedClip(boolean curvedClip)
    {
        m_CurvedClip = curvedClip;
    }

    /**
     * With a padded clip children are clipped to the child rectangle, otherwise to the area
     * inside the border.
     */
    public void setPaddedClip(boolean paddedClip)
    {
        m_PaddedClip = paddedClip;
    }

    /**
     * True when draw would paint anything.
     */
    public boolean willDraw()
    {
        return hasBackground() || hasBorder();
    }

    /**
     * The outline of the whole rectangle, with rounded corners where they apply.
     */
    public Shape getShape()
    {
        return roundedShape(m_Rect.x, m_Rect.y, m_Rect.width, m_Rect.height, m_RadiusX, m_RadiusY);
    }

    /**
     * The area left for content: the rectangle less the bordered sides and the padding. The width
     * and height do not go below 0.
     */
    public Rectangle getChildRect()
    {
        int left = borderInset(1) + m_PaddingLeft;
        int top = borderInset(2) + m_PaddingTop;
        int right = borderInset(4) + m_PaddingRight;
        int bottom = borderInset(8) + m_PaddingBottom;
        return new Rectangle(m_Rect.x + left, m_Rect.y + top,
            Math.max(0, m_Rect.width - left - right), Math.max(0, m_Rect.height - top - bottom));
    }

    /**
     * The clip for content: the child rectangle with a padded clip, otherwise the area inside the
     * border. With a curved clip and a radius the corners are rounded, the radius reduced by the
     * inset.
     */
    public Shape getChildClipShape()
    {
        int left = borderInset(1);
        int top = borderInset(2);
        int right = borderInset(4);
        int bottom = borderInset(8);
        if (m_PaddedClip)
        {
            left += m_PaddingLeft;
            top += m_PaddingTop;
            right += m_PaddingRight;
            bottom += m_PaddingBottom;
        }
        double x = m_Rect.x + left;
        double y = m_Rect.y + top;
        double w = Math.max(0, m_Rect.width - left - right);
        double h = Math.max(0, m_Rect.height - top - bottom);
        if (m_CurvedClip && m_RadiusX > 0 && m_RadiusY > 0)
        {
            double rx = Math.max(0, m_RadiusX - Math.max(left, right));
            double ry = Math.max(0, m_RadiusY - Math.max(top, bottom));
            return roundedShape(x, y, w, h, rx, ry);
        }
        return new Rectangle2D.Double(x, y, w, h);
    }

    /**
     * Draws the background, then the border over it.
     */
    public void draw(Graphics2D g)
    {
        drawBackground(g);
        drawBorder(g);
    }

    public void drawBackground(Graphics2D g)
    {
        if (!hasBackground())
        {
            return;
        }
        Paint paint = g.getPaint();
        g.setColor(m_Background);
        g.fill(getShape());
        g.setPaint(paint);
    }

    public void drawBorder(Graphics2D g)
    {
        if (!hasBorder())
        {
            return;
        }
        Paint paint = g.getPaint();
        Stroke stroke = g.getStroke();
        float bw = m_BorderWidth;
        int id = m_BorderStyle.ID;
        if (m_BorderStyle == BorderStyle.DOUBLE && bw >= 3)
        {
            // two lines of a third of the width each, at the outer and inner thirds
            float lw = bw / 3f;
            g.setColor(m_BorderColor);
            g.setStroke(new BasicStroke(lw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
            g.draw(buildSidePath(lw / 2f, lw));
            g.draw(buildSidePath(bw - lw / 2f, lw));
        }
        else if (m_BorderStyle == BorderStyle.GROOVE || m_BorderStyle == BorderStyle.RIDGE)
        {
            Color dark = m_BorderColor.darker();
            Color light = m_BorderColor.brighter();
            boolean groove = m_BorderStyle == BorderStyle.GROOVE;
            float half = bw / 2f;
            drawBevel(g, 0, half, groove ? dark : light, groove ? light : dark);
            drawBevel(g, half, bw - half, groove ? light : dark, groove ? dark : light);
        }
        else if (m_BorderStyle == BorderStyle.INSET || m_BorderStyle == BorderStyle.OUTSET)
        {
            Color dark = m_BorderColor.darker();
            Color light = m_BorderColor.brighter();
            boolean inset = m_BorderStyle == BorderStyle.INSET;
            drawBevel(g, 0, bw, inset ? dark : light, inset ? light : dark);
        }
        else if (m_BorderStyle == BorderStyle.WAVE)
        {
            drawWave(g, bw);
        }
        else
        {
            g.setColor(m_BorderColor);
            g.setStroke(BorderStyle.getStroke(bw, id));
            g.draw(buildSidePath(bw / 2f, bw));
        }
        g.setStroke(stroke);
        g.setPaint(paint);
    }

    //----- Internal Implementation Methods -----

    private int borderInset(int side)
    {
        if (m_BorderStyle != BorderStyle.NONE && (m_Sides & side) != 0)
        {
            return m_BorderWidth;
        }
        return 0;
    }

    /**
     * The mask deciding which corners are rounded: the border sides, or all sides when none set.
     */
    private int cornerMask()
    {
        return m_Sides == 0 ? 15 : m_Sides;
    }

    private boolean isRounded(int side1, int side2)
    {
        int mask = cornerMask();
        return (mask & side1) != 0 && (mask & side2) != 0;
    }

    private Shape roundedShape(double x, double y, double w, double h, double rx, double ry)
    {
        rx = Math.min(rx, w / 2);
        ry = Math.min(ry, h / 2);
        if (rx <= 0 || ry <= 0)
        {
            return new Rectangle2D.Double(x, y, w, h);
        }
        double x1 = x + w;
        double y1 = y + h;
        double[] tl = corner(isRounded(1, 2), rx, ry);
        double[] tr = corner(isRounded(2, 4), rx, ry);
        double[] br = corner(isRounded(4, 8), rx, ry);
        double[] bl = corner(isRounded(8, 1), rx, ry);
        Path2D.Double p = new Path2D.Double();
        p.moveTo(x + tl[0], y);
        p.lineTo(x1 - tr[0], y);
        arc(p, x1 - tr[0], y, x1, y, x1, y + tr[1]);
        p.lineTo(x1, y1 - br[1]);
        arc(p, x1, y1 - br[1], x1, y1, x1 - br[0], y1);
        p.lineTo(x + bl[0], y1);
        arc(p, x + bl[0], y1, x, y1, x, y1 - bl[1]);
        p.lineTo(x, y + tl[1]);
        arc(p, x, y + tl[1], x, y, x + tl[0], y);
        p.closePath();
        return p;
    }

    private static double[] corner(boolean rounded, double rx, double ry)
    {
        return rounded ? new double[] { rx, ry } : new double[] { 0, 0 };
    }

    /**
     * Adds a quarter ellipse from the current point (sx,sy) to (ex,ey) bending around corner
     * (cx,cy). A zero-size arc adds nothing.
     */
    private static void arc(Path2D p, double sx, double sy, double cx, double cy, double ex, double ey)
    {
        if (sx == ex && sy == ey)
        {
            return;
        }
        if ((sx == cx && sy == cy) || (ex == cx && ey == cy))
        {
            p.lineTo(ex, ey);
            return;
        }
        p.curveTo(sx + KAPPA * (cx - sx), sy + KAPPA * (cy - sy),
            ex + KAPPA * (cx - ex), ey + KAPPA * (cy - ey), ex, ey);
    }

    /**
     * Builds the stroke path for the bordered sides along a line inset by the given distance from
     * the outer edge. Consecutive sides are joined into one chain through their corner (rounded
     * where it applies); the open ends of a chain are extended by half the line width so that
     * they cover the corner squares.
     */
    private Shape buildSidePath(float inset, float lineWidth)
    {
        double x0 = m_Rect.x + inset;
        double y0 = m_Rect.y + inset;
        double x1 = m_Rect.x + m_Rect.width - inset;
        double y1 = m_Rect.y + m_Rect.height - inset;
        double w = Math.max(0, x1 - x0);
        double h = Math.max(0, y1 - y0);
        double rx = Math.min(Math.max(0, m_RadiusX - inset), w / 2);
        double ry = Math.min(Math.max(0, m_RadiusY - inset), h / 2);
        if (m_RadiusX <= 0 || m_RadiusY <= 0)
        {
            rx = 0;
            ry = 0;
        }
        // corner radii in clockwise order starting top-left: TL, TR, BR, BL
        double[][] radii = {
            corner(isRounded(1, 2), rx, ry), corner(isRounded(2, 4), rx, ry),
            corner(isRounded(4, 8), rx, ry), corner(isRounded(8, 1), rx, ry) };
        double[][] corners = { { x0, y0 }, { x1, y0 }, { x1, y1 }, { x0, y1 } };
        // sides in clockwise order: top, right, bottom, left; side i runs from corner i to i+1
        int[] sideBits = { 2, 4, 8, 1 };
        GeneralPath path = new GeneralPath();
        int sides = m_Sides;
        if (sides == 15)
        {
            return roundedShape(x0, y0, w, h, rx, ry);
        }
        double ext = lineWidth / 2.0;
        for (int i = 0; i < 4; i++)
        {
            int prev = (i + 3) % 4;
            if ((sides & sideBits[i]) == 0 || (sides & sideBits[prev]) != 0)
            {
                continue;
            }
            // chain starts at side i
            double[] s = sideStart(i, corners, radii);
            double[] e = sideEnd(i, corners, radii);
            double[] d = unit(s, e);
            path.moveTo((float)(s[0] - d[0] * ext), (float)(s[1] - d[1] * ext));
            int k = i;
            while (true)
            {
                e = sideEnd(k, corners, radii);
                int next = (k + 1) % 4;
                boolean more = (sides & sideBits[next]) != 0 && next != i;
                if (!more)
                {
                    d = unit(sideStart(k, corners, radii), e);
                    path.lineTo((float)(e[0] + d[0] * ext), (float)(e[1] + d[1] * ext));
                    break;
                }
                path.lineTo((float)e[0], (float)e[1]);
                double[] c = corners[next];
                double[] ns = sideStart(next, corners, radii);
                arc(path, e[0], e[1], c[0], c[1], ns[0], ns[1]);
                k = next;
            }
        }
        return path;
    }

    private static double[] sideStart(int side, double[][] corners, double[][] radii)
    {
        double[] c = corners[side];
        double[] r = radii[side];
        switch (side)
        {
        case 0: return new double[] { c[0] + r[0], c[1] };
        case 1: return new double[] { c[0], c[1] + r[1] };
        case 2: return new double[] { c[0] - r[0], c[1] };
        default: return new double[] { c[0], c[1] - r[1] };
        }
    }

    private static double[] sideEnd(int side, double[][] corners, double[][] radii)
    {
        int next = (side + 1) % 4;
        double[] c = corners[next];
        double[] r = radii[next];
        switch (side)
        {
        case 0: return new double[] { c[0] - r[0], c[1] };
        case 1: return new double[] { c[0], c[1] - r[1] };
        case 2: return new double[] { c[0] + r[0], c[1] };
        default: return new double[] { c[0], c[1] + r[1] };
        }
    }

    private static double[] unit(double[] s, double[] e)
    {
        double dx = e[0] - s[0];
        double dy = e[1] - s[1];
        double len = Math.sqrt(dx * dx + dy * dy);
        if (len == 0)
        {
            return new double[] { 0, 0 };
        }
        return new double[] { dx / len, dy / len };
    }

    /**
     * Fills a bevelled band from inset 'from' to 'from + width' on each bordered side: top and
     * left in one colour, bottom and right in the other, mitred at the corners.
     */
    private void drawBevel(Graphics2D g, float from, float width, Color topLeft, Color bottomRight)
    {
        double ox = m_Rect.x + from;
        double oy = m_Rect.y + from;
        double ow = m_Rect.width - 2 * from;
        double oh = m_Rect.height - 2 * from;
        if (ow <= 0 || oh <= 0 || width <= 0)
        {
            return;
        }
        double wl = (m_Sides & 1) != 0 ? width : 0;
        double wt = (m_Sides & 2) != 0 ? width : 0;
        double wr = (m_Sides & 4) != 0 ? width : 0;
        double wb = (m_Sides & 8) != 0 ? width : 0;
        double ox1 = ox + ow;
        double oy1 = oy + oh;
        if (wt > 0)
        {
            g.setColor(topLeft);
            g.fill(polygon(ox, oy, ox1, oy, ox1 - wr, oy + wt, ox + wl, oy + wt));
        }
        if (wl > 0)
        {
            g.setColor(topLeft);
            g.fill(polygon(ox, oy, ox + wl, oy + wt, ox + wl, oy1 - wb, ox, oy1));
        }
        if (wb > 0)
        {
            g.setColor(bottomRight);
            g.fill(polygon(ox, oy1, ox + wl, oy1 - wb, ox1 - wr, oy1 - wb, ox1, oy1));
        }
        if (wr > 0)
        {
            g.setColor(bottomRight);
            g.fill(polygon(ox1, oy, ox1, oy1, ox1 - wr, oy1 - wb, ox1 - wr, oy + wt));
        }
    }

    private static Shape polygon(double... xy)
    {
        Path2D.Double p = new Path2D.Double();
        p.moveTo(xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2)
        {
            p.lineTo(xy[i], xy[i + 1]);
        }
        p.closePath();
        return p;
    }

    /**
     * Draws each bordered side as a wave inside its band: amplitude a third of the width, line a
     * third of the width, wavelength four widths.
     */
    private void drawWave(Graphics2D g, float bw)
    {
        float lw = Math.max(bw / 3f, 1f);
        double amp = bw / 3.0;
        double wave = Math.max(4.0 * bw, 4.0);
        double mid = bw / 2.0;
        double x0 = m_Rect.x;
        double y0 = m_Rect.y;
        double x1 = m_Rect.x + m_Rect.width;
        double y1 = m_Rect.y + m_Rect.height;
        g.setColor(m_BorderColor);
        g.setStroke(new BasicStroke(lw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
        if ((m_Sides & 2) != 0)
        {
            g.draw(GLine.wavePath(x0, y0 + mid, x1, y0 + mid, amp, wave));
        }
        if ((m_Sides & 4) != 0)
        {
            g.draw(GLine.wavePath(x1 - mid, y0, x1 - mid, y1, amp, wave));
        }
        if ((m_Sides & 8) != 0)
        {
            g.draw(GLine.wavePath(x0, y1 - mid, x1, y1 - mid, amp, wave));
        }
        if ((m_Sides & 1) != 0)
        {
            g.draw(GLine.wavePath(x0 + mid, y0, x0 + mid, y1, amp, wave));
        }
    }

    //----- Fields -----

    /** Bezier control distance for a quarter ellipse. */
    private static final double KAPPA = 0.5522847498;

    private final Rectangle m_Rect;
    private int m_PaddingLeft;
    private int m_PaddingTop;
    private int m_PaddingRight;
    private int m_PaddingBottom;
    private Color m_Background;
    private BorderStyle m_BorderStyle = BorderStyle.NONE;
    private int m_BorderWidth;
    private Color m_BorderColor;
    private int m_Sides;
    private int m_RadiusX;
    private int m_RadiusY;
    private boolean m_CurvedClip;
    private boolean m_PaddedClip;
}
