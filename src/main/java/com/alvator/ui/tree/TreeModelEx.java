package com.alvator.ui.tree;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeModel;

/**
 * A tree model that also says how its nodes look and behave. TreeSupport uses it to draw each node
 * with its icon and label, to show its popup menu on a right click and to act on a double click.
 */
public interface TreeModelEx extends TreeModel
{
    Icon getIcon(Object node);

    String getLabel(Object node);

    /**
     * Called when the user renames the node in the tree.
     */
    void setLabel(Object node, String label);

    /**
     * The menu for the node, or null for none.
     */
    JPopupMenu getPopupMenu(Object node);

    void doDoubleClick(Object node);
}
