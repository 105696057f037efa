package com.alvator.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Small icons drawn in code: colour swatches and plus / minus signs.
 */
public class Icons
{
    private static final int SIZE = 12;

    private Icons()
    {
    }

    /**
     * A swatch filled with c and outlined in black.
     */
    public static Icon getColourIcon(final Color c)
    {
        return new Icon() {
            public void paintIcon(Component comp, Graphics g, int x, int y)
            {
                g.setColor(c);
                g.fillRect(x, y, SIZE, SIZE);
                g.setColor(Color.BLACK);
                g.drawRect(x, y, SIZE - 1, SIZE - 1);
            }

            public int getIconWidth()
            {
                return SIZE;
            }

            public int getIconHeight()
            {
                return SIZE;
            }
        };
    }

    /**
     * A boxed plus sign, as on a collapsed tree node.
     */
    public static Icon getPlus()
    {
        return PLUS;
    }

    /**
     * A boxed minus sign, as on an expanded tree node.
     */
    public static Icon getMinus()
    {
        return MINUS;
    }

    private static class Sign implements Icon
    {
        Sign(boolean plus)
        {
            m_Plus = plus;
        }

        public void paintIcon(Component comp, Graphics g, int x, int y)
        {
            g.setColor(Color.WHITE);
            g.fillRect(x, y, SIZE - 1, SIZE - 1);
            g.setColor(Color.GRAY);
            g.drawRect(x, y, SIZE - 2, SIZE - 2);
            g.setColor(Color.BLACK);
            int mid = (SIZE - 1) / 2;
            g.drawLine(x + 2, y + mid, x + SIZE - 4, y + mid);
            if (m_Plus) {
                g.drawLine(x + mid, y + 2, x + mid, y + SIZE - 4);
            }
        }

        public int getIconWidth()
        {
            return SIZE;
        }

        public int getIconHeight()
        {
            return SIZE;
        }

        private final boolean m_Plus;
    }

    private static final Icon PLUS = new Sign(true);
    private static final Icon MINUS = new Sign(false);
}
