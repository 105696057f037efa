package com.alvator.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * A swatch showing one colour; empty (crossed out) for none.
 */
@SuppressWarnings("serial")
public class ColorView extends JComponent
{
    public ColorView(Color c)
    {
        m_Color = c;
        setBorder(BorderFactory.createLineBorder(Color.GRAY));
        setPreferredSize(new Dimension(40, 16));
    }

    public Color getColor()
    {
        return m_Color;
    }

    public void setColor(Color c)
    {
        m_Color = c;
        setToolTipText(StandardColor.getColorName(c));
        repaint();
    }

    protected void paintComponent(Graphics g)
    {
        int w = getWidth();
        int h = getHeight();
        if (m_Color != null) {
            g.setColor(m_Color);
            g.fillRect(0, 0, w, h);
        } else {
            g.setColor(getBackground() != null ? getBackground() : Color.WHITE);
            g.fillRect(0, 0, w, h);
            g.setColor(Color.GRAY);
            g.drawLine(0, 0, w - 1, h - 1);
        }
    }

    private Color m_Color;
}
