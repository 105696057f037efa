/*
 * Turns report colour names and ARGB values into jxl palette colours. A name is looked up in a
 * preset table, else resolved to an AWT colour and matched to the nearest palette entry by RGB
 * distance; unknown names become black. Results by name and by ARGB are cached in static maps.
 */
package com.alvator.report2.physical.xls.jxl;

import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jxl.format.Colour;
import jxl.format.RGB;

import org.apache.log4j.Logger;

public class ColorManager
{
    /**
     * Lets this class create a Colour with its own name and RGB values.
     */
    static class FixedColour extends Colour
    {
        public FixedColour(int val, String s, int r, int g, int b)
        {
            super(val, s, r, g, b);
        }
    }

    // Replaces the default violet (used for Magenta) with RGB 128,0,128
    private static final FixedColour FIXED_VIOLET = new FixedColour(20, "violet", 128, 0, 128);

    public static Colour lookup(String name)
    {
        // Empty names mean no colour; callers then skip the fill or fall back to black.
        if (StringUtil.isEmpty(name))
        {
            return null;
        }

        Colour c = m_Colors.get(name);
        if (c == null)
        {
            Color color = StandardColor.lookup(name, (Color) null);
            if (color != null)
            {
                // Null for a fully transparent colour; that result is neither cached nor replaced.
                c = lookup(color.getRGB());
            }
            else
            {
                m_Log.warn("Bad color: " + name + ", defaulting to black");
                // Unknown names are cached as black, so the warning appears once per name.
                c = Colour.BLACK;
            }

            if (c != null)
            {
                m_Colors.put(name, c);
            }
        }

        return c;
    }

    public static Colour lookup(int argb)
    {
        Integer irgb = new Integer(argb);

        Colour ret = m_ColorsByRGB.get(irgb);
        if (ret == null)
        {
            // The shift keeps the sign, so alpha 0xff gives -1; only zero alpha, as in 0x00FF0000,
            // counts as transparent.
            int a = (0xff000000 & argb) >> 24;
            if (a == 0)
            {
                return null;
            }
            int r = (0x00ff0000 & argb) >> 16;
            int g = (0x0000ff00 & argb) >> 8;
            int b = 0x000000ff & argb;

            // Named colours are searched first; an exact match ends the search.
            Iterator<Colour> it = m_Colors.values().iterator();
            int max = 0x7fffffff;
            while (it.hasNext())
            {
                Colour color = it.next();
                int dist = distance(r, g, b, color);
                if (dist < max)
                {
                    max = dist;
                    ret = color;
                }

                if (max == 0)
                {
                    break;
                }
            }

            // Distances are squared, so a difference of (2,1,0) gives 5 and keeps the named match,
            // while (2,2,0) gives 8 and the full jxl palette is searched for something closer.
            if (max > 5)
            {
                Colour[] colours = Colour.getAllColours();
                for (int i = 0; i < colours.length; i++)
                {
                    int dist = distance(r, g, b, colours[i]);
                    if (dist < max)
                    {
                        max = dist;
                        ret = colours[i];
                    }

                    if (max == 0)
                    {
                        break;
                    }
                }
            }

            if (ret != null)
            {
                m_ColorsByRGB.put(irgb, ret);
            }

            return ret;
        }

        return ret;
    }

    private static int distance(int r, int g, int b, Colour color)
    {
        assert (color != null) : "ColorManager distance(colour) == null";
        RGB rgb = color.getDefaultRGB();
        r -= rgb.getRed();
        g -= rgb.getGreen();
        b -= rgb.getBlue();

        // Squared distance on default RGB: (255,0,0) against (128,0,0) gives 127 × 127 = 16129.
        return (r * r + g * g + b * b);
    }

    static
    {
        Colour[] colours = Colour.getAllColours();
        for (int i = 0; i < colours.length; i++)
        {
            // Puts FIXED_VIOLET in place of VIOLET in the array returned by getAllColours.
            if (colours[i] == Colour.VIOLET)
            {
                colours[i] = FIXED_VIOLET;
                break;
            }
        }
    }

    /**
     * Keyed by the whole ARGB int, so one RGB with different alpha values is cached separately.
     */
    private static Map<Integer, Colour> m_ColorsByRGB = new HashMap<Integer, Colour>();
    private final static Logger m_Log = Logger.getLogger(ColorManager.class);

    /**
     * Holds the preset names plus every name resolved later; its values are also the first
     * candidates in lookup(int).
     */
    private static Map<String, Colour> m_Colors;
    static
    {
        m_Colors = new HashMap<String, Colour>();
        m_Colors.put("Black", Colour.PALETTE_BLACK);
        m_Colors.put("Blue", Colour.BLUE);
        m_Colors.put("Cyan", Colour.TURQUOISE);
        m_Colors.put("Dark Gray", Colour.GREY_80_PERCENT);
        m_Colors.put("Gray", Colour.GREY_50_PERCENT);
        m_Colors.put("Green", Colour.GREEN);
        m_Colors.put("Light Gray", Colour.GREY_25_PERCENT);
        m_Colors.put("Magenta", Colour.VIOLET);
        m_Colors.put("Orange", Colour.ORANGE);
        m_Colors.put("Pink", Colour.PINK);
        m_Colors.put("Red", Colour.RED);
        m_Colors.put("White", Colour.WHITE);
        m_Colors.put("Yellow", Colour.YELLOW);
    }
}
