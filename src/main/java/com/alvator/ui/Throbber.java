package com.alvator.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComponent;

import com.alvator.arch.IThrobber;

/**
 * A busy indicator for a tool bar: a ring of dots of which one is highlighted. Each
 * {@link #updateThrobber()} moves the highlight on one dot; {@link #resetThrobber()} shows the
 * ring at rest. Both may be called from any thread.
 */
@SuppressWarnings("serial")
public class Throbber extends JComponent implements IThrobber
{
    private static final int DOTS = 8;
    private static final int SIZE = 20;

    public Throbber()
    {
        Dimension d = new Dimension(SIZE + 4, SIZE + 4);
        setPreferredSize(d);
        setMinimumSize(d);
        setMaximumSize(d);
    }

    public void updateThrobber()
    {
        int s;
        do { s = m_Step.get(); } while (!m_Step.compareAndSet(s, (s + 1) % DOTS));
        repaint();
    }

    public void resetThrobber()
    {
        m_Step.set(-1);
        repaint();
    }

    protected void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        int r = SIZE / 2 - 3;
        int step = m_Step.get();
        for (int i = 0; i < DOTS; i++) {
            double a = 2 * Math.PI * i / DOTS;
            int x = cx + (int) Math.round(r * Math.sin(a));
            int y = cy - (int) Math.round(r * Math.cos(a));
            g2.setColor(i == step ? Color.DARK_GRAY : Color.LIGHT_GRAY);
            g2.fillOval(x - 2, y - 2, 5, 5);
        }
        g2.dispose();
    }

    private final AtomicInteger m_Step = new AtomicInteger(-1);
}
