package com.alvator.glint;

/**
 * An immutable Glint colour: an ARGB value, or NONE for "no colour" (nothing is painted).
 */
public class Color
{
    /** No colour: fills and strokes using it are skipped. */
    public static final Color NONE = new Color(0, true);
    public static final Color WHITE = new Color(0xFFFFFFFF, false);
    public static final Color BLACK = new Color(0xFF000000, false);
    public static final Color BLUE = new Color(0xFF0000FF, false);

    private Color(int argb, boolean none)
    {
        m_ARGB = argb;
        m_None = none;
    }

    /**
     * The Glint colour for an AWT colour. Null and fully transparent colours give NONE.
     */
    public static Color newInstance(java.awt.Color c)
    {
        if (c == null || c.getAlpha() == 0)
        {
            return NONE;
        }
        return newInstance(c.getRGB());
    }

    /**
     * The Glint colour for an ARGB value; an alpha of 0 gives NONE.
     */
    public static Color newInstance(int argb)
    {
        if ((argb >>> 24) == 0)
        {
            return NONE;
        }
        return new Color(argb, false);
    }

    /**
     * The ARGB value; 0 (transparent) for NONE.
     */
    public int getRGB()
    {
        return m_ARGB;
    }

    public boolean isNone()
    {
        return m_None;
    }

    public java.awt.Color getAWTColor()
    {
        if (m_AWTColor == null)
        {
            m_AWTColor = new java.awt.Color(m_ARGB, true);
        }
        return m_AWTColor;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof Color))
        {
            return false;
        }
        Color c = (Color)o;
        return c.m_None == m_None && c.m_ARGB == m_ARGB;
    }

    public int hashCode()
    {
        return m_None ? -1 : m_ARGB;
    }

    public String toString()
    {
        return m_None ? "None" : "#" + Integer.toHexString(m_ARGB);
    }

    private final int m_ARGB;
    private final boolean m_None;
    private transient java.awt.Color m_AWTColor;
}
