package com.alvator.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * An icon of a fixed size showing an image scaled to fit inside it, keeping the image's
 * proportions, and centred.
 */
public class ZoomIcon implements Icon
{
    /**
     * @param hints the scaling algorithm, one of the Image.SCALE_ constants
     */
    public ZoomIcon(ImageIcon icon, Dimension size, int hints)
    {
        m_Width = size.width;
        m_Height = size.height;
        int iw = icon.getIconWidth();
        int ih = icon.getIconHeight();
        if (iw > 0 && ih > 0) {
            double scale = Math.min((double) m_Width / iw, (double) m_Height / ih);
            int w = Math.max(1, (int) Math.round(iw * scale));
            int h = Math.max(1, (int) Math.round(ih * scale));
            m_Image = new ImageIcon(icon.getImage().getScaledInstance(w, h, hints)).getImage();
            m_ImageWidth = w;
            m_ImageHeight = h;
        }
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        if (m_Image != null) {
            g.drawImage(m_Image, x + (m_Width - m_ImageWidth) / 2, y + (m_Height - m_ImageHeight) / 2, c);
        }
    }

    public int getIconWidth()
    {
        return m_Width;
    }

    public int getIconHeight()
    {
        return m_Height;
    }

    private final int m_Width;
    private final int m_Height;
    private Image m_Image;
    private int m_ImageWidth;
    private int m_ImageHeight;
}
