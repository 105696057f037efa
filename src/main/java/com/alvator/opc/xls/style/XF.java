package com.alvator.opc.xls.style;

import java.util.Objects;

/**
 * A cell format (xf): font, fill, number format and alignment. Equal XFs share one index in
 * Styles.
 */
public class XF
{
    public static final int ALIGN_GENERAL = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_RIGHT = 3;
    public static final int ALIGN_JUSTIFY = 4;

    public void setFont(Font font)
    {
        m_Font = font;
    }

    public Font getFont()
    {
        return m_Font;
    }

    public void setFill(RGBFill fill)
    {
        m_Fill = fill;
    }

    public RGBFill getFill()
    {
        return m_Fill;
    }

    public void setFormat(Format format)
    {
        m_Format = format;
    }

    public Format getFormat()
    {
        return m_Format;
    }

    /**
     * 0 general, 1 left, 2 center, 3 right, 4 justify.
     */
    public void setHAlignment(int align)
    {
        m_HAlignment = align;
    }

    public int getHAlignment()
    {
        return m_HAlignment;
    }

    /**
     * 0 default (bottom), 1 top, 2 center, 3 or 5 bottom, 4 justify.
     */
    public void setVAlignment(int align)
    {
        m_VAlignment = align;
    }

    public int getVAlignment()
    {
        return m_VAlignment;
    }

    /**
     * The horizontal attribute value, or null for general.
     */
    public String getHorizontal()
    {
        switch (m_HAlignment) {
            case ALIGN_LEFT: return "left";
            case ALIGN_CENTER: return "center";
            case ALIGN_RIGHT: return "right";
            case ALIGN_JUSTIFY: return "justify";
            default: return null;
        }
    }

    /**
     * The vertical attribute value, or null for the default.
     */
    public String getVertical()
    {
        switch (m_VAlignment) {
            case 1: return "top";
            case 2: return "center";
            case 3:
            case 5: return "bottom";
            case 4: return "justify";
            default: return null;
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof XF)) {
            return false;
        }
        XF x = (XF) o;
        return Objects.equals(m_Font, x.m_Font) && Objects.equals(m_Fill, x.m_Fill)
            && Objects.equals(m_Format, x.m_Format) && m_HAlignment == x.m_HAlignment
            && m_VAlignment == x.m_VAlignment;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(m_Font, m_Fill, m_Format, m_HAlignment, m_VAlignment);
    }

    private Font m_Font;
    private RGBFill m_Fill;
    private Format m_Format;
    private int m_HAlignment;
    private int m_VAlignment;
}
