package com.alvator.ensemble.canvas;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * A 16 by 16 toolbox icon: a rounded box with a letter, in the node's colour.
 */
class GOIcon implements Icon {

    GOIcon(String letter, Color fill) {
        m_Letter = letter;
        m_Fill = fill;
    }

    public int getIconWidth() {
        return 16;
    }

    public int getIconHeight() {
        return 16;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(m_Fill);
            g2.fillRoundRect(x + 1, y + 2, 14, 12, 4, 4);
            g2.setColor(Color.black);
            g2.drawRoundRect(x + 1, y + 2, 14, 12, 4, 4);
            g2.setFont(g2.getFont().deriveFont(9f));
            int w = g2.getFontMetrics().stringWidth(m_Letter);
            g2.drawString(m_Letter, x + 8 - w / 2, y + 12);
        } finally {
            g2.dispose();
        }
    }

    private final String m_Letter;
    private final Color m_Fill;
}
