package com.alvator.perspective.cube.config;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the dimension labels of a row or column line side by side from the left, each at its
 * preferred width and the full inner height of the line, with no gaps (drop positions are worked
 * out from the labels' widths). An empty line keeps a minimum height so that it can be dropped on.
 */
public class DimensionLayout implements LayoutManager
{
    public static final int MIN_HEIGHT = 22;

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        Insets in = parent.getInsets();
        int w = 0;
        int h = MIN_HEIGHT;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                w += d.width;
                h = Math.max(h, d.height);
            }
        }
        return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent)
    {
        Insets in = parent.getInsets();
        int x = in.left;
        int h = Math.max(0, parent.getHeight() - in.top - in.bottom);
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                int w = c.getPreferredSize().width;
                c.setBounds(x, in.top, w, h);
                x += w;
            }
        }
    }
}
