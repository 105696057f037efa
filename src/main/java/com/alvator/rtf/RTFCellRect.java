package com.alvator.rtf;

import com.alvator.glint.GraphicsCodes;

import java.awt.Color;
import java.io.IOException;

/**
 * A table-cell style rectangle: the fill covers the whole box and the outline is drawn only on
 * the chosen sides (a bit set of GraphicsCodes SIDE_LEFT, SIDE_TOP, SIDE_RIGHT, SIDE_BOTTOM).
 */
public class RTFCellRect extends RTFChunk
{
    public void setLineStyle(String style)
    {
        m_LineStyle = style;
    }

    public void setLineColor(Color color)
    {
        m_LineColor = color;
    }

    public void setLineWidth(int width)
    {
        m_LineWidth = width;
    }

    public void setFillColor(Color color)
    {
        m_FillColor = color;
    }

    public void setBounds(int x, int y, int width, int height)
    {
        m_X = x;
        m_Y = y;
        m_Width = width;
        m_Height = height;
    }

    public void setRoundingRadius(int radius)
    {
        m_RoundingRadius = radius;
    }

    public void setSides(int sides)
    {
        m_Sides = sides;
    }

    @Override
    public void write(RTFWriter out)
        throws IOException
    {
        // A transparent colour (alpha 0) counts as none.
        Color fill = visible(m_FillColor);
        Color line = visible(m_LineColor);
        if (fill != null) {
            RTFRect rect = new RTFRect();
            rect.setBounds(m_X, m_Y, m_Width, m_Height);
            rect.setFillColor(fill);
            rect.setLineColor(null);
            rect.setLineWidth(0);
            rect.setRoundingRadius(m_RoundingRadius);
            rect.write(out);
        }
        if (line == null || m_LineWidth <= 0) {
            return;
        }
        int right = m_X + m_Width;
        int bottom = m_Y + m_Height;
        if ((m_Sides & GraphicsCodes.SIDE_ALL) == GraphicsCodes.SIDE_ALL && m_RoundingRadius != 0) {
            RTFRect rect = new RTFRect();
            rect.setBounds(m_X, m_Y, m_Width, m_Height);
            rect.setLineColor(line);
            rect.setLineStyle(m_LineStyle);
            rect.setLineWidth(m_LineWidth);
            rect.setRoundingRadius(m_RoundingRadius);
            rect.write(out);
            return;
        }
        if ((m_Sides & GraphicsCodes.SIDE_TOP) != 0) {
            side(out, line, m_X, m_Y, right, m_Y);
        }
        if ((m_Sides & GraphicsCodes.SIDE_RIGHT) != 0) {
            side(out, line, right, m_Y, right, bottom);
        }
        if ((m_Sides & GraphicsCodes.SIDE_BOTTOM) != 0) {
            side(out, line, m_X, bottom, right, bottom);
        }
        if ((m_Sides & GraphicsCodes.SIDE_LEFT) != 0) {
            side(out, line, m_X, m_Y, m_X, bottom);
        }
    }

    private void side(RTFWriter out, Color color, int x1, int y1, int x2, int y2)
        throws IOException
    {
        RTFLine l = new RTFLine();
        l.setLineStyle(m_LineStyle == null ? "Solid" : m_LineStyle);
        l.setLineColor(color);
        l.setLineWidth(m_LineWidth);
        l.setEnds(x1, y1, x2, y2);
        l.write(out);
    }

    private static Color visible(Color c)
    {
        return (c == null || c.getAlpha() == 0) ? null : c;
    }

    private String m_LineStyle;
    private int m_LineWidth;
    private Color m_LineColor;
    private Color m_FillColor;
    private int m_X;
    private int m_Y;
    private int m_Width;
    private int m_Height;
    private int m_RoundingRadius;
    private int m_Sides = GraphicsCodes.SIDE_ALL;
}
