package com.alvator.opc.xls.style;

import com.alvator.opc.xls.Workbook;

import org.jdom2.Element;

import java.awt.Color;
import java.util.Objects;

/**
 * A cell font of the styles part.
 */
public class Font
{
    /**
     * @param size size in points
     * @param color font colour, null for automatic
     */
    public Font(String name, int size, boolean bold, boolean italic, Color color)
    {
        m_Name = name;
        m_Size = size;
        m_Bold = bold;
        m_Italic = italic;
        m_Color = color;
    }

    public String getName()
    {
        return m_Name;
    }

    public int getSize()
    {
        return m_Size;
    }

    public boolean isBold()
    {
        return m_Bold;
    }

    public boolean isItalic()
    {
        return m_Italic;
    }

    public Color getColor()
    {
        return m_Color;
    }

    public Element toElement()
    {
        Element font = new Element("font", Workbook.NS);
        if (m_Bold) {
            font.addContent(new Element("b", Workbook.NS));
        }
        if (m_Italic) {
            font.addContent(new Element("i", Workbook.NS));
        }
        font.addContent(new Element("sz", Workbook.NS).setAttribute("val", String.valueOf(m_Size > 0 ? m_Size : 11)));
        if (m_Color != null) {
            font.addContent(new Element("color", Workbook.NS).setAttribute("rgb", RGBFill.argb(m_Color)));
        }
        font.addContent(new Element("name", Workbook.NS).setAttribute("val", m_Name != null ? m_Name : "Calibri"));
        return font;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Font)) {
            return false;
        }
        Font f = (Font) o;
        return Objects.equals(m_Name, f.m_Name) && m_Size == f.m_Size && m_Bold == f.m_Bold
            && m_Italic == f.m_Italic && Objects.equals(m_Color, f.m_Color);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(m_Name, m_Size, m_Bold, m_Italic, m_Color);
    }

    private final String m_Name;
    private final int m_Size;
    private final boolean m_Bold;
    private final boolean m_Italic;
    private final Color m_Color;
}
