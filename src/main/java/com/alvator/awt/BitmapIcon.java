package com.alvator.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

/**
 * An icon drawn from a small character picture, one string per pixel row: '#' or 'X' is a black
 * pixel, 'O' or 'o' a white one, and any other character (or a missing one) is transparent.
 */
public class BitmapIcon
    implements Icon
{
    public BitmapIcon(int width, int height, String[] rows)
    {
        m_Image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height && y < rows.length; y++) {
            String row = rows[y];
            for (int x = 0; x < width && x < row.length(); x++) {
                char ch = row.charAt(x);
                if (ch == '#' || ch == 'X')
                    m_Image.setRGB(x, y, Color.BLACK.getRGB());
                else if (ch == 'O' || ch == 'o')
                    m_Image.setRGB(x, y, Color.WHITE.getRGB());
            }
        }
    }

    public int getIconWidth()
    {
        return m_Image.getWidth();
    }

    public int getIconHeight()
    {
        return m_Image.getHeight();
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        g.drawImage(m_Image, x, y, null);
    }

    private final BufferedImage m_Image;
}
