package com.alvator.graphics;

/**
 * Orientation of glyphs in vertical writing: UPRIGHT keeps every glyph upright, INLINE turns every
 * glyph to follow the line, AUTO keeps ideographs upright and turns the rest.
 */
public final class GlyphOrientation
{
    public static final GlyphOrientation AUTO = new GlyphOrientation("Auto");
    public static final GlyphOrientation INLINE = new GlyphOrientation("Inline");
    public static final GlyphOrientation UPRIGHT = new GlyphOrientation("Upright");

    private static final GlyphOrientation[] VALUES = { AUTO, INLINE, UPRIGHT };

    private final String m_Name;

    private GlyphOrientation(String name)
    {
        m_Name = name;
    }

    /**
     * Matches the name ignoring case. Null or an unknown name gives AUTO, the property default.
     */
    public static GlyphOrientation get(String name)
    {
        if (name != null)
        {
            String s = name.trim();
            for (GlyphOrientation o : VALUES)
            {
                if (o.m_Name.equalsIgnoreCase(s))
                {
                    return o;
                }
            }
        }
        return AUTO;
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
