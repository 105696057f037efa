package com.alvator.graphics;

/**
 * Horizontal text alignment, from the "Choice.TextAlignment" property values.
 */
public final class TextAlignment
{
    public static final TextAlignment LEFT = new TextAlignment("Left");
    public static final TextAlignment RIGHT = new TextAlignment("Right");
    public static final TextAlignment CENTER = new TextAlignment("Center");
    public static final TextAlignment JUSTIFY = new TextAlignment("Justify");

    private static final TextAlignment[] VALUES = { LEFT, RIGHT, CENTER, JUSTIFY };

    private final String m_Name;

    private TextAlignment(String name)
    {
        m_Name = name;
    }

    /**
     * Matches the name ignoring case ("Centre" is taken as Center). Null or an unknown name gives
     * null, which callers report as an unknown alignment.
     */
    public static TextAlignment get(String name)
    {
        if (name == null)
        {
            return null;
        }
        String s = name.trim();
        if ("Centre".equalsIgnoreCase(s))
        {
            return CENTER;
        }
        for (TextAlignment a : VALUES)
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
