package com.alvator.graphics;

/**
 * Vertical alignment, from the "Choice.VerticalAlignment" property values.
 */
public final class VerticalAlignment
{
    public static final VerticalAlignment TOP = new VerticalAlignment("Top");
    public static final VerticalAlignment CENTER = new VerticalAlignment("Center");
    public static final VerticalAlignment BOTTOM = new VerticalAlignment("Bottom");

    private static final VerticalAlignment[] VALUES = { TOP, CENTER, BOTTOM };

    private final String m_Name;

    private VerticalAlignment(String name)
    {
        m_Name = name;
    }

    /**
     * Matches the name ignoring case ("Middle" and "Centre" are taken as Center). Null or an
     * unknown name gives null, which callers treat as top alignment.
     */
    public static VerticalAlignment get(String name)
    {
        if (name == null)
        {
            return null;
        }
        String s = name.trim();
        if ("Middle".equalsIgnoreCase(s) || "Centre".equalsIgnoreCase(s))
        {
            return CENTER;
        }
        for (VerticalAlignment a : VALUES)
        {
            if (a.m_Name.equalsIgnoreCase(s))
            {
                return a;
            }
        }
        return null;
    }

    public String getName()
    {
        return m_Name;
    }

    public String toString()
    {
        return m_Name;
    }
}
