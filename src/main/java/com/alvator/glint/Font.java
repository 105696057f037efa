package com.alvator.glint;

import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

/**
 * An immutable Glint font: family name, style bits and a size in twentieths of a point
 * (240 is 12 pt).
 */
public class Font
{
    public static final int PLAIN = 0;
    public static final int BOLD = 1;
    public static final int ITALIC = 2;
    public static final int UNDERLINE = 4;
    public static final int STRIKETHROUGH = 8;

    private Font(String name, int style, int size)
    {
        m_Name = name;
        m_Style = style;
        m_Size = size;
    }

    /**
     * @param style bits: 1 bold, 2 italic, 4 underline, 8 strikethrough
     * @param size in twentieths of a point
     */
    public static Font newInstance(String name, int style, int size)
    {
        return new Font(name, style, size);
    }

    public String getName()
    {
        return m_Name;
    }

    public int getStyle()
    {
        return m_Style;
    }

    public int getSize()
    {
        return m_Size;
    }

    public boolean isBold()
    {
        return (m_Style & BOLD) != 0;
    }

    public boolean isItalic()
    {
        return (m_Style & ITALIC) != 0;
    }

    public boolean isUnderlined()
    {
        return (m_Style & UNDERLINE) != 0;
    }

    public boolean isStrikethrough()
    {
        return (m_Style & STRIKETHROUGH) != 0;
    }

    /**
     * The AWT font at its size in points (size / 20), with underline and strikethrough set.
     */
    public java.awt.Font getAWTFont()
    {
        if (m_AWTFont == null)
        {
            Map<TextAttribute, Object> map = new HashMap<TextAttribute, Object>();
            map.put(TextAttribute.FAMILY, m_Name);
            map.put(TextAttribute.SIZE, Float.valueOf(m_Size / 20f));
            map.put(TextAttribute.WEIGHT, isBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
            map.put(TextAttribute.POSTURE, isItalic() ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
            if (isUnderlined())
            {
                map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            }
            if (isStrikethrough())
            {
                map.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
            }
            m_AWTFont = new java.awt.Font(map);
        }
        return m_AWTFont;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof Font))
        {
            return false;
        }
        Font f = (Font)o;
        return f.m_Style == m_Style && f.m_Size == m_Size
            && (m_Name == null ? f.m_Name == null : m_Name.equals(f.m_Name));
    }

    public int hashCode()
    {
        return ((m_Name == null ? 0 : m_Name.hashCode()) * 31 + m_Size) * 31 + m_Style;
    }

    /**
     * For example "Serif,240,1".
     */
    public String toString()
    {
        return m_Name + "," + m_Size + "," + m_Style;
    }

    private final String m_Name;
    private final int m_Style;
    private final int m_Size;
    private transient java.awt.Font m_AWTFont;
}
