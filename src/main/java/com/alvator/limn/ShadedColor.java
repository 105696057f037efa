package com.alvator.limn;

import java.awt.Color;

/**
 * A surface colour that can be darkened or lightened by the light falling on a face. The alpha of
 * the base colour is kept in every shade.
 */
public class ShadedColor
{
    private final Color m_Color;

    public ShadedColor(Color color)
    {
        m_Color = color;
    }

    public Color getColor()
    {
        return m_Color;
    }

    /**
     * Returns the colour scaled by the given light intensity: 1.0 is the base colour, below 1
     * darker, above 1 lighter (each channel is capped at 255).
     */
    public Color getShade(double intensity)
    {
        int r = clamp(m_Color.getRed() * intensity);
        int g = clamp(m_Color.getGreen() * intensity);
        int b = clamp(m_Color.getBlue() * intensity);
        return new Color(r, g, b, m_Color.getAlpha());
    }

    public ShadedColor makeClone()
    {
        return new ShadedColor(m_Color);
    }

    private static int clamp(double v)
    {
        if (v < 0)
            return 0;
        if (v > 255)
            return 255;
        return (int) Math.round(v);
    }
}
