package com.alvator.map.model;

import com.alvator.sax.IBean;
import com.alvator.ui.StandardColor;

import java.awt.Color;

/**
 * How shapes are coloured from their data value. "Range" shades numbers continuously from the low
 * colour (at the smallest value) to the high colour (at the largest). "Unique" gives each distinct
 * value its own colour from a fixed palette. Shapes without a value get the no-data colour. Colours
 * are stored by their StandardColor names.
 */
public class ColoringAlgorithm implements IBean
{
    public static final String RANGE = "Range";

    public static final String UNIQUE = "Unique";

    public String getType()
    {
        return m_Type;
    }

    public void setType(String type)
    {
        m_Type = type;
    }

    public boolean isRange()
    {
        return !UNIQUE.equals(m_Type);
    }

    public String getLowColor()
    {
        return m_LowColor;
    }

    public void setLowColor(String c)
    {
        m_LowColor = c;
    }

    public String getHighColor()
    {
        return m_HighColor;
    }

    public void setHighColor(String c)
    {
        m_HighColor = c;
    }

    public String getNoDataColor()
    {
        return m_NoDataColor;
    }

    public void setNoDataColor(String c)
    {
        m_NoDataColor = c;
    }

    /**
     * The colour at fraction f (0 to 1) between the low and high colours.
     */
    public Color getRangeColor(double f)
    {
        f = Math.max(0, Math.min(1, f));
        Color lo = StandardColor.lookup(m_LowColor, Color.YELLOW);
        Color hi = StandardColor.lookup(m_HighColor, Color.RED);
        return new Color(
            (int) Math.round(lo.getRed() + f * (hi.getRed() - lo.getRed())),
            (int) Math.round(lo.getGreen() + f * (hi.getGreen() - lo.getGreen())),
            (int) Math.round(lo.getBlue() + f * (hi.getBlue() - lo.getBlue())));
    }

    /**
     * The palette colour of the idx-th distinct value; the palette repeats.
     */
    public Color getUniqueColor(int idx)
    {
        return PALETTE[Math.abs(idx) % PALETTE.length];
    }

    public Color getNoData()
    {
        return StandardColor.lookup(m_NoDataColor, Color.LIGHT_GRAY);
    }

    public ColoringAlgorithm deepCopy()
    {
        ColoringAlgorithm ret = new ColoringAlgorithm();
        ret.m_Type = m_Type;
        ret.m_LowColor = m_LowColor;
        ret.m_HighColor = m_HighColor;
        ret.m_NoDataColor = m_NoDataColor;
        return ret;
    }

    public String getTagName()
    {
        return "coloring";
    }

    public void loaded()
    {
    }

    public void dispose()
    {
    }

    private static final Color[] PALETTE = {
        new Color(0x4E79A7), new Color(0xF28E2B), new Color(0xE15759), new Color(0x76B7B2),
        new Color(0x59A14F), new Color(0xEDC948), new Color(0xB07AA1), new Color(0xFF9DA7),
        new Color(0x9C755F), new Color(0xBAB0AC),
    };

    private String m_Type = RANGE;
    private String m_LowColor = "yellow";
    private String m_HighColor = "red";
    private String m_NoDataColor = "lightgray";
}
