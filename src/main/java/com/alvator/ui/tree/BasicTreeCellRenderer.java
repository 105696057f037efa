package com.alvator.ui.tree;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree cell renderer that asks subclasses for each node's text and icon. A null icon keeps the
 * look-and-feel's folder or leaf icon.
 */
public class BasicTreeCellRenderer extends DefaultTreeCellRenderer
{
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                  boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus)
    {
        super.getTreeCellRendererComponent(tree, getName(value), selected, expanded, leaf, row,
                                           hasFocus);
        Icon icon = getIcon(value);
        if (icon != null) {
            setIcon(icon);
        }
        return this;
    }

    /**
     * The text shown for the node; its toString here.
     */
    protected String getName(Object o)
    {
        return (o == null) ? "" : o.toString();
    }

    /**
     * The icon shown for the node; null here.
     */
    protected Icon getIcon(Object o)
    {
        return null;
    }
}
