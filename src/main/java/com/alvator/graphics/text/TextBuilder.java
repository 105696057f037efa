package com.alvator.graphics.text;

import com.alvator.graphics.TextAlignment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Line2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one paragraph of text into lines of a given width and draws them. Widths, heights and
 * indents are in layout units (the units of the font, normally points); the line height is given
 * in twentieths of those units (twips), as report line heights are.
 * <p>
 * A positive first-line indent narrows and shifts the first line; a negative one is a hanging
 * indent that shifts every later line. An indent not smaller than the width is ignored. Without
 * canGrow, lines that would end below the height are dropped, but the first line is always kept.
 */
public class TextBuilder
{
    public TextBuilder()
    {
    }

    public void setText(AttributedString text)
    {
        m_Text = text;
    }

    public void setText(String text, Font font)
    {
        AttributedString as = new AttributedString(text);
        if (text.length() > 0)
        {
            as.addAttribute(TextAttribute.FONT, font);
        }
        m_Text = as;
    }

    public void setDimension(float width, float height)
    {
        m_Width = width;
        m_Height = height;
    }

    public void setCanGrow(boolean canGrow)
    {
        m_CanGrow = canGrow;
    }

    public void setFirstLineIndent(float indent)
    {
        m_FirstLineIndent = indent;
    }

    public void setAlignment(TextAlignment alignment)
    {
        m_Alignment = alignment;
    }

    /**
     * The distance from one line to the next in twips; 0 or less uses each line's own ascent,
     * descent and leading.
     */
    public void setLineHeight(float lineHeight)
    {
        m_LineHeight = lineHeight;
    }

    /**
     * The colour of the baseline rules drawn by render when asked; null draws none.
     */
    public void setConstructionColor(Color color)
    {
        m_ConstructionColor = color;
    }

    /**
     * Breaks the text into lines, starting at character index start.
     */
    public void buildLayouts(FontRenderContext frc, int start)
    {
        m_Lines.clear();
        m_ActualHeight = 0f;
        if (m_Text == null)
        {
            return;
        }
        AttributedCharacterIterator it = m_Text.getIterator();
        int begin = it.getBeginIndex();
        int end = it.getEndIndex();
        if (begin + start >= end)
        {
            return;
        }
        float indent = m_FirstLineIndent;
        if (Math.abs(indent) >= m_Width)
        {
            indent = 0f;
        }
        LineBreakMeasurer lbm = new LineBreakMeasurer(it, frc);
        lbm.setPosition(begin + start);
        float y = 0f;
        while (lbm.getPosition() < end)
        {
            boolean first = m_Lines.isEmpty();
            float lineIndent = first ? Math.max(indent, 0f) : Math.max(-indent, 0f);
            float wrap = m_Width - lineIndent;
            if (wrap <= 0f)
            {
                wrap = m_Width > 0f ? m_Width : 1f;
            }
            int lineBegin = lbm.getPosition();
            TextLayout layout = lbm.nextLayout(wrap);
            if (layout == null)
            {
                break;
            }
            float textHeight = layout.getAscent() + layout.getDescent();
            float advance = m_LineHeight > 0f ? m_LineHeight / 20f : textHeight + layout.getLeading();
            if (!m_CanGrow && !first && y + textHeight > m_Height)
            {
                break;
            }
            TextLine line = new TextLine(lineBegin - begin, lbm.getPosition() - begin, layout);
            line.top = y;
            line.indent = lineIndent;
            line.advance = advance;
            m_Lines.add(line);
            y += advance;
        }
        m_ActualHeight = y;
    }

    public int getLineCount()
    {
        return m_Lines.size();
    }

    public TextLine getTextLine(int index)
    {
        return m_Lines.get(index);
    }

    /**
     * The total height of the laid-out lines, in layout units.
     */
    public float getActualHeight()
    {
        return m_ActualHeight;
    }

    /**
     * Draws the lines from firstLine on, with the top of the text block at (x, y). Each line is
     * aligned inside the width; justified lines are stretched to the width except the last. With
     * drawConstruction a thin rule in the construction colour is drawn under the text along each
     * baseline.
     */
    public void render(Graphics2D g, float x, float y, int firstLine, boolean drawConstruction)
    {
        if (firstLine < 0)
        {
            firstLine = 0;
        }
        float top0 = firstLine < m_Lines.size() ? m_Lines.get(firstLine).top : 0f;
        boolean bounded = m_Width < UNBOUNDED;
        int count = m_Lines.size();
        for (int i = firstLine; i < count; i++)
        {
            TextLine line = m_Lines.get(i);
            TextLayout layout = line.layout;
            float baseline = y + (line.top - top0) + layout.getAscent();
            float avail = m_Width - line.indent;
            float lx = x + line.indent;
            if (bounded)
            {
                if (m_Alignment == TextAlignment.RIGHT)
                {
                    lx += avail - layout.getVisibleAdvance();
                }
                else if (m_Alignment == TextAlignment.CENTER)
                {
                    lx += (avail - layout.getVisibleAdvance()) / 2f;
                }
                else if (m_Alignment == TextAlignment.JUSTIFY && i < count - 1 && avail > 0f)
                {
                    layout = layout.getJustifiedLayout(avail);
                }
            }
            if (drawConstruction && m_ConstructionColor != null && bounded)
            {
                Paint paint = g.getPaint();
                Stroke stroke = g.getStroke();
                g.setColor(m_ConstructionColor);
                g.setStroke(new BasicStroke(0));
                g.draw(new Line2D.Float(x, baseline, x + m_Width, baseline));
                g.setStroke(stroke);
                g.setPaint(paint);
            }
            layout.draw(g, lx, baseline);
        }
    }

    /** Widths at or above this count as unbounded (no wrapping), so alignment is not applied. */
    private static final float UNBOUNDED = 1e30f;

    private AttributedString m_Text;
    private float m_Width = Float.MAX_VALUE;
    private float m_Height = Float.MAX_VALUE;
    private boolean m_CanGrow = true;
    private float m_FirstLineIndent;
    private TextAlignment m_Alignment = TextAlignment.LEFT;
    private float m_LineHeight;
    private Color m_ConstructionColor;
    private final List<TextLine> m_Lines = new ArrayList<TextLine>();
    private float m_ActualHeight;
}
