package com.alvator.map.panel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JPanel;

/**
 * A Swing panel painting a map view at the panel's size on a white background.
 */
public class PlotPanel extends JPanel
{
    public PlotPanel(MapView view)
    {
        m_MapView = view;
        setOpaque(true);
        setBackground(Color.WHITE);
    }

    /**
     * Re-reads the view's shapes and data and repaints.
     */
    public void refresh()
    {
        m_MapView.refresh();
        repaint();
    }

    public PointOfInterest getPointOfInterest(Point pt)
    {
        return m_MapView.getPointOfInterest(pt);
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        m_MapView.paint((Graphics2D) g, getSize());
    }

    protected final MapView m_MapView;
}
