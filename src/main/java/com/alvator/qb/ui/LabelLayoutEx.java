package com.alvator.qb.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out children as label/component pairs, one pair a row: the children are taken two at a
 * time in the order they were added, the first of each pair (the label) in a left column as wide
 * as the widest label, the second in a right column. Right-column components get their preferred
 * width, widened to the space the container has to spare; each row is as tall as the taller of
 * its pair, with the label centred on the row. A last child without a partner sits alone in the
 * label column. Invisible children keep their slot but take no space.
 */
public class LabelLayoutEx implements LayoutManager
{
    public LabelLayoutEx()
    {
        this(5, 5);
    }

    public LabelLayoutEx(int hgap, int vgap)
    {
        m_HGap = hgap;
        m_VGap = vgap;
    }

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        return layoutSize(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return layoutSize(parent, false);
    }

    public void layoutContainer(Container parent)
    {
        synchronized (parent.getTreeLock())
        {
            Insets in = parent.getInsets();
            int n = parent.getComponentCount();
            int labelWidth = columnWidth(parent, 0, true);
            int fieldWidth = columnWidth(parent, 1, true);
            int spare = parent.getWidth() - in.left - in.right - labelWidth - m_HGap;
            if (spare > fieldWidth)
            {
                fieldWidth = spare;
            }

            int y = in.top;
            for (int i = 0; i < n; i += 2)
            {
                Component label = parent.getComponent(i);
                Component field = (i + 1 < n) ? parent.getComponent(i + 1) : null;
                Dimension lp = size(label, true);
                Dimension fp = size(field, true);
                int h = Math.max(lp.height, fp.height);

                label.setBounds(in.left, y + (h - lp.height) / 2, labelWidth, lp.height);
                if (field != null)
                {
                    field.setBounds(in.left + labelWidth + m_HGap, y + (h - fp.height) / 2,
                                    fieldWidth, fp.height);
                }
                y += h + m_VGap;
            }
        }
    }

    private Dimension layoutSize(Container parent, boolean preferred)
    {
        synchronized (parent.getTreeLock())
        {
            Insets in = parent.getInsets();
            int n = parent.getComponentCount();
            int height = 0;
            int rows = 0;
            for (int i = 0; i < n; i += 2)
            {
                Dimension lp = size(parent.getComponent(i), preferred);
                Dimension fp = size((i + 1 < n) ? parent.getComponent(i + 1) : null, preferred);
                height += Math.max(lp.height, fp.height);
                rows++;
            }
            if (rows > 1)
            {
                height += (rows - 1) * m_VGap;
            }
            int width = columnWidth(parent, 0, preferred) + m_HGap + columnWidth(parent, 1, preferred);
            return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
        }
    }

    /** The widest child of one column (0 labels, 1 fields). */
    private int columnWidth(Container parent, int column, boolean preferred)
    {
        int w = 0;
        for (int i = column; i < parent.getComponentCount(); i += 2)
        {
            w = Math.max(w, size(parent.getComponent(i), preferred).width);
        }
        return w;
    }

    private static Dimension size(Component c, boolean preferred)
    {
        if (c == null || !c.isVisible())
        {
            return new Dimension(0, 0);
        }
        return preferred ? c.getPreferredSize() : c.getMinimumSize();
    }

    private final int m_HGap;
    private final int m_VGap;
}
