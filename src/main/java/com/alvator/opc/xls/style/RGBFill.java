package com.alvator.opc.xls.style;

import com.alvator.opc.xls.Workbook;

import org.jdom2.Element;

import java.awt.Color;
import java.util.Objects;

/**
 * A pattern fill with RGB colours, e.g. a "solid" fill of the foreground colour.
 */
public class RGBFill
{
    /**
     * @param fg pattern (foreground) colour
     * @param bg background colour, null for automatic
     * @param patternType e.g. "solid", "none", "gray125"
     */
    public RGBFill(Color fg, Color bg, String patternType)
    {
        m_Foreground = fg;
        m_Background = bg;
        m_PatternType = patternType;
    }

    public Element toElement()
    {
        Element fill = new Element("fill", Workbook.NS);
        Element pf = new Element("patternFill", Workbook.NS);
        pf.setAttribute("patternType", m_PatternType != null ? m_PatternType : "solid");
        if (m_Foreground != null) {
            pf.addContent(new Element("fgColor", Workbook.NS).setAttribute("rgb", argb(m_Foreground)));
        }
        if (m_Background != null) {
            pf.addContent(new Element("bgColor", Workbook.NS).setAttribute("rgb", argb(m_Background)));
        } else if (m_Foreground != null) {
            pf.addContent(new Element("bgColor", Workbook.NS).setAttribute("indexed", "64"));
        }
        fill.addContent(pf);
        return fill;
    }

    /**
     * "FFRRGGBB" (opaque) for a colour.
     */
    public static String argb(Color c)
    {
        return String.format("FF%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue());
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof RGBFill)) {
            return false;
        }
        RGBFill f = (RGBFill) o;
        return Objects.equals(m_Foreground, f.m_Foreground) && Objects.equals(m_Background, f.m_Background)
            && Objects.equals(m_PatternType, f.m_PatternType);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(m_Foreground, m_Background, m_PatternType);
    }

    private final Color m_Foreground;
    private final Color m_Background;
    private final String m_PatternType;
}
