package com.alvator.glint;

/**
 * An immutable Glint pen: colour, width in twentieths of a point, and a line style id (the
 * graphics BorderStyle ids: 1 solid, 2 dashed, 3 dotted, ...).
 */
public class Pen
{
    /** Solid line style. */
    public static final int SOLID = 1;

    /** No pen: borders and lines using it are not drawn. */
    public static final Pen NONE = new Pen(Color.NONE, 0, 0);

    private Pen(Color color, int width, int style)
    {
        m_Color = color == null ? Color.NONE : color;
        m_Width = width;
        m_Style = style;
    }

    /**
     * A solid pen.
     */
    public static Pen newInstance(Color color, int width)
    {
        return newInstance(color, width, SOLID);
    }

    public static Pen newInstance(Color color, int width, int style)
    {
        return new Pen(color, width, style);
    }

    public Color getColor()
    {
        return m_Color;
    }

    public int getWidth()
    {
        return m_Width;
    }

    public int getStyle()
    {
        return m_Style;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof Pen))
        {
            return false;
        }
        Pen p = (Pen)o;
        return p.m_Width == m_Width && p.m_Style == m_Style && p.m_Color.equals(m_Color);
    }

    public int hashCode()
    {
        return (m_Color.hashCode() * 31 + m_Width) * 31 + m_Style;
    }

    public String toString()
    {
        return "Pen(" + m_Color + "," + m_Width + "," + m_Style + ")";
    }

    private final Color m_Color;
    private final int m_Width;
    private final int m_Style;
}
