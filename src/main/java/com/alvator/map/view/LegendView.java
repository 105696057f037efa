package com.alvator.map.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

/**
 * The legend, in a column at the right: a swatch and label per entry, or for a continuous range
 * one bar shading from the first entry's colour to the last.
 */
public class LegendView implements IView
{
    /** One legend line. */
    public static class Entry
    {
        public Entry(String label, Color color)
        {
            m_Label = label;
            m_Color = color;
        }

        public String getLabel()
        {
            return m_Label;
        }

        public Color getColor()
        {
            return m_Color;
        }

        private final String m_Label;
        private final Color m_Color;
    }

    public LegendView(List<Entry> entries, boolean continuous)
    {
        m_Entries = entries;
        m_Continuous = continuous && entries.size() >= 2;
    }

    /**
     * Takes a column of WIDTH pixels at the right, unless that leaves the plot less than WIDTH.
     */
    public Rectangle doLayout(Rectangle available)
    {
        if (m_Entries.isEmpty() || available.width < 2 * WIDTH) {
            m_Rect = null;
            return available;
        }
        m_Rect = new Rectangle(available.x + available.width - WIDTH, available.y, WIDTH, available.height);
        return new Rectangle(available.x, available.y, available.width - WIDTH - 5, available.height);
    }

    public void paint(Graphics2D g)
    {
        if (m_Rect == null) {
            return;
        }
        g.setFont(FONT);
        FontMetrics fm = g.getFontMetrics();
        int line = Math.max(fm.getHeight(), 14) + 2;
        int x = m_Rect.x + 4;
        int y = m_Rect.y + 4;
        if (m_Continuous) {
            Entry first = m_Entries.get(0);
            Entry last = m_Entries.get(m_Entries.size() - 1);
            int h = Math.min(m_Rect.height - 8, 5 * line);
            g.setPaint(new GradientPaint(x, y, first.getColor(), x, y + h, last.getColor()));
            g.fillRect(x, y, 12, h);
            g.setColor(Color.DARK_GRAY);
            g.drawRect(x, y, 12, h);
            g.setColor(Color.BLACK);
            g.drawString(first.getLabel(), x + 18, y + fm.getAscent());
            g.drawString(last.getLabel(), x + 18, y + h);
            return;
        }
        for (Entry e : m_Entries) {
            if (y + line > m_Rect.y + m_Rect.height) {
                break;
            }
            g.setColor(e.getColor());
            g.fillRect(x, y, 12, 12);
            g.setColor(Color.DARK_GRAY);
            g.drawRect(x, y, 12, 12);
            g.setColor(Color.BLACK);
            g.drawString(e.getLabel(), x + 18, y + 11);
            y += line;
        }
    }

    /** Legend column width in pixels. */
    public static final int WIDTH = 110;

    private static final Font FONT = new Font("SansSerif", Font.PLAIN, 10);

    private final List<Entry> m_Entries;
    private final boolean m_Continuous;
    private Rectangle m_Rect;
}
