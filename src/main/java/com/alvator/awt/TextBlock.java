package com.alvator.awt;

import com.alvator.canvas.geometry.RectangleEx;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * A block of text lines drawn around a point. The alignment says how the block sits on the point:
 * LEFT puts the point at the middle of the block's left edge, CENTER at the centre of the block,
 * TOP at the middle of its top edge. Lines are centred within the block except with LEFT, where
 * they start at the left edge. The text is measured with a fixed font, the one it is drawn with.
 */
public class TextBlock
{
    public TextBlock()
    {
    }

    /**
     * Takes new text; null is drawn as nothing. Lines are separated by '\n'.
     */
    public void update(String text)
    {
        if (text == null || text.length() == 0) {
            m_Lines = new String[0];
        }
        else {
            m_Lines = text.split("\r?\n", -1);
        }
        measure();
    }

    public void draw(Graphics2D g, Point pt, int alignment)
    {
        if (m_Lines.length == 0)
            return;
        Rectangle2D r = outline(pt, alignment);
        Font old = g.getFont();
        g.setFont(FONT);
        g.setColor(Color.black);
        float y = (float) r.getY();
        for (int i = 0; i < m_Lines.length; i++) {
            float x = (float) r.getX();
            if (alignment != LEFT)
                x += (float) (r.getWidth() - m_Widths[i]) / 2;
            g.drawString(m_Lines[i], x, y + m_Ascent);
            y += m_LineHeight;
        }
        g.setFont(old);
    }

    /**
     * Draws the block hanging below pt.
     */
    public void drawTop(Graphics2D g, Point pt)
    {
        draw(g, pt, TOP);
    }

    /**
     * The rectangle the text covers when drawn at pt with the alignment; an empty text gives an
     * empty rectangle at pt.
     */
    public RectangleEx getOutlineRect(Point pt, int alignment)
    {
        Rectangle2D r = outline(pt, alignment);
        RectangleEx rc = new RectangleEx(new Point((int) Math.floor(r.getX()), (int) Math.floor(r.getY())));
        rc.right = (int) Math.ceil(r.getX() + r.getWidth());
        rc.bottom = (int) Math.ceil(r.getY() + r.getHeight());
        return rc;
    }

    public RectangleEx getOutlineRectTop(Point pt)
    {
        return getOutlineRect(pt, TOP);
    }

    private Rectangle2D outline(Point pt, int alignment)
    {
        double w = m_Width;
        double h = m_LineHeight * m_Lines.length;
        double x;
        double y;
        if (alignment == LEFT) {
            x = pt.x;
            y = pt.y - h / 2;
        }
        else if (alignment == TOP) {
            x = pt.x - w / 2;
            y = pt.y;
        }
        else {
            x = pt.x - w / 2;
            y = pt.y - h / 2;
        }
        return new Rectangle2D.Double(x, y, w, h);
    }

    private void measure()
    {
        FontRenderContext frc = new FontRenderContext(null, true, true);
        m_Widths = new double[m_Lines.length];
        m_Width = 0;
        for (int i = 0; i < m_Lines.length; i++) {
            m_Widths[i] = FONT.getStringBounds(m_Lines[i], frc).getWidth();
            m_Width = Math.max(m_Width, m_Widths[i]);
        }
        java.awt.font.LineMetrics lm = FONT.getLineMetrics("Xg", frc);
        m_Ascent = lm.getAscent();
        m_LineHeight = (float) Math.ceil(lm.getHeight());
    }

    private static final int LEFT = 0;
    private static final int TOP = 2;
    private static final Font FONT = new Font("Dialog", Font.PLAIN, 12);

    private String[] m_Lines = new String[0];
    private double[] m_Widths = new double[0];
    private double m_Width;
    private float m_Ascent;
    private float m_LineHeight;
}
