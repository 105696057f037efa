package com.alvator.graphics.font;

import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

/**
 * Measures with java.awt font metrics. The AWT font is built at the point size (twips / 20) and
 * every result is multiplied by 20 to give twips. Measurers are cached per font in this factory.
 */
public class AWTFontMeasurerFactory implements IFontMeasurerFactory
{
    /**
     * Antialiased text with fractional metrics.
     */
    public AWTFontMeasurerFactory()
    {
        this(true, true);
    }

    public AWTFontMeasurerFactory(boolean antiAliased, boolean fractionalMetrics)
    {
        m_FRC = new FontRenderContext(null, antiAliased, fractionalMetrics);
    }

    public synchronized IFontMeasurer getInstance(Font font)
    {
        IFontMeasurer fm = m_Cache.get(font);
        if (fm == null)
        {
            fm = new AWTFontMeasurer(font, m_FRC);
            m_Cache.put(font, fm);
        }
        return fm;
    }

    private static class AWTFontMeasurer implements IFontMeasurer
    {
        AWTFontMeasurer(Font font, FontRenderContext frc)
        {
            Map<TextAttribute, Object> map = new HashMap<TextAttribute, Object>();
            map.put(TextAttribute.FAMILY, font.getName());
            map.put(TextAttribute.SIZE, Float.valueOf(font.getSize() / 20f));
            map.put(TextAttribute.WEIGHT, font.isBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
            map.put(TextAttribute.POSTURE, font.isItalic() ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
            m_Font = new java.awt.Font(map);
            m_FRC = frc;
            LineMetrics lm = m_Font.getLineMetrics(SAMPLE, frc);
            m_Ascent = lm.getAscent() * 20f;
            m_Descent = lm.getDescent() * 20f;
            m_Leading = lm.getLeading() * 20f;
            m_Height = m_Ascent + m_Descent + m_Leading;
        }

        public float getHeight()
        {
            return m_Height;
        }

        public float getAscent()
        {
            return m_Ascent;
        }

        public float getDescent()
        {
            return m_Descent;
        }

        public float getLeading()
        {
            return m_Leading;
        }

        public float getWidth(String s)
        {
            if (s == null || s.length() == 0)
            {
                return 0f;
            }
            return (float)m_Font.getStringBounds(s, m_FRC).getWidth() * 20f;
        }

        public float getWidth(String s, int offset, int len)
        {
            if (len <= 0)
            {
                return 0f;
            }
            return (float)m_Font.getStringBounds(s, offset, offset + len, m_FRC).getWidth() * 20f;
        }

        public float getWidth(char[] cs, int offset, int len)
        {
            if (len <= 0)
            {
                return 0f;
            }
            return (float)m_Font.getStringBounds(cs, offset, offset + len, m_FRC).getWidth() * 20f;
        }

        public float getCharWidth(char ch)
        {
            return getWidth(new char[] { ch }, 0, 1);
        }

        private final java.awt.Font m_Font;
        private final FontRenderContext m_FRC;
        private final float m_Ascent;
        private final float m_Descent;
        private final float m_Leading;
        private final float m_Height;
    }

    private static final String SAMPLE = "Sample characters";

    private final FontRenderContext m_FRC;
    private final Map<Font, IFontMeasurer> m_Cache = new HashMap<Font, IFontMeasurer>();
}
