package com.alvator.graphics.font;

import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

/**
 * A device-independent font: family name, bold, italic and a size in twips (twentieths of a
 * point, so 240 is 12 pt). Equal fonts compare equal, so they can key measurer caches.
 */
public class Font
{
    public Font(String name, boolean bold, boolean italic, int size)
    {
        m_Name = name;
        m_Bold = bold;
        m_Italic = italic;
        m_Size = size;
    }

    public String getName()
    {
        return m_Name;
    }

    public boolean isBold()
    {
        return m_Bold;
    }

    public boolean isItalic()
    {
        return m_Italic;
    }

    /**
     * The size in twips.
     */
    public int getSize()
    {
        return m_Size;
    }

    /**
     * An AWT font twenty times the point size, i.e. with its size given in twips, for drawing in
     * twip coordinates. A 240 (12 pt) font gives a 240-point AWT font.
     */
    public static java.awt.Font getAWTFont20(Font font)
    {
        Map<TextAttribute, Object> map = new HashMap<TextAttribute, Object>();
        map.put(TextAttribute.FAMILY, font.getName());
        map.put(TextAttribute.SIZE, Float.valueOf(font.getSize()));
        map.put(TextAttribute.WEIGHT, font.isBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
        map.put(TextAttribute.POSTURE, font.isItalic() ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
        return new java.awt.Font(map);
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof Font))
        {
            return false;
        }
        Font f = (Font)o;
        return m_Size == f.m_Size && m_Bold == f.m_Bold && m_Italic == f.m_Italic
            && (m_Name == null ? f.m_Name == null : m_Name.equals(f.m_Name));
    }

    public int hashCode()
    {
        int h = m_Name == null ? 0 : m_Name.hashCode();
        h = h * 31 + m_Size;
        h = h * 4 + (m_Bold ? 2 : 0) + (m_Italic ? 1 : 0);
        return h;
    }

    /**
     * For example "Arial,240,bold,italic" or "Serif,200".
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(m_Name).append(',').append(m_Size);
        if (m_Bold)
        {
            sb.append(",bold");
        }
        if (m_Italic)
        {
            sb.append(",italic");
        }
        return sb.toString();
    }

    private final String m_Name;
    private final boolean m_Bold;
    private final boolean m_Italic;
    private final int m_Size;
}
