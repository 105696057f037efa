package com.alvator.map.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * The map title, centred in a strip at the top.
 */
public class TitleView implements IView
{
    public TitleView(String title)
    {
        m_Title = title;
    }

    public Rectangle doLayout(Rectangle available)
    {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        int h;
        try {
            h = g.getFontMetrics(FONT).getHeight() + 6;
        } finally {
            g.dispose();
        }
        h = Math.min(h, Math.max(0, available.height));
        m_Rect = new Rectangle(available.x, available.y, available.width, h);
        return new Rectangle(available.x, available.y + h, available.width, available.height - h);
    }

    public void paint(Graphics2D g)
    {
        if (m_Rect == null || m_Rect.height <= 0) {
            return;
        }
        g.setFont(FONT);
        g.setColor(Color.BLACK);
        FontMetrics fm = g.getFontMetrics();
        int w = fm.stringWidth(m_Title);
        g.drawString(m_Title, m_Rect.x + (m_Rect.width - w) / 2, m_Rect.y + fm.getAscent());
    }

    private static final Font FONT = new Font("SansSerif", Font.BOLD, 14);

    private final String m_Title;
    private Rectangle m_Rect;
}
