package com.alvator.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * A tree and table renderer that shows an {@link IRenderable} as its icon and name; other values
 * show as text. A tree node that wraps an IRenderable as its user object is shown the same way.
 */
@SuppressWarnings("serial")
public class TCellRenderer extends JLabel implements TreeCellRenderer, TableCellRenderer
{
    public TCellRenderer()
    {
        setOpaque(true);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                  boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus)
    {
        if (value instanceof DefaultMutableTreeNode
            && ((DefaultMutableTreeNode) value).getUserObject() instanceof IRenderable) {
            value = ((DefaultMutableTreeNode) value).getUserObject();
        }
        show(value);
        setFont(tree.getFont());
        setEnabled(tree.isEnabled());
        if (selected) {
            setBackground(UIManager.getColor("Tree.selectionBackground"));
            setForeground(UIManager.getColor("Tree.selectionForeground"));
        } else {
            setBackground(tree.getBackground());
            setForeground(tree.getForeground());
        }
        return this;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column)
    {
        show(value);
        setFont(table.getFont());
        setEnabled(table.isEnabled());
        if (isSelected) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
        } else {
            setBackground(table.getBackground());
            setForeground(table.getForeground());
        }
        return this;
    }

    private void show(Object value)
    {
        if (value instanceof IRenderable) {
            IRenderable r = (IRenderable) value;
            setText(r.getName());
            setIcon(r.getIcon());
        } else {
            setText(value == null ? "" : value.toString());
            setIcon(null);
        }
    }
}
