package com.alvator.tree;

import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * A node of a tree shown through TModel. Names, icons, popup menu and tooltip are what the tree
 * view shows; the fire methods report changes of the node to the model's listeners.
 */
public interface TNode
{
    public String getRenderableName();

    public Icon getRenderableIcon();

    public String getName();

    public Icon getIcon(boolean expand);

    /**
     * The path from the root down to this node.
     */
    public TreePath getTreePath();

    public TModel getTreeModel();

    /**
     * The menu for a right click on the node, or null for none.
     */
    public JPopupMenu getPopupMenu();

    public void doDoubleClick();

    /**
     * The names from below the root down to this node, joined with the file separator.
     */
    public String getFullName();

    public boolean getAllowsChildren();

    public TNode getChildAt(int idx);

    public List<TNode> getChildren();

    public int getChildCount();

    /**
     * The index of child among this node's children, or -1 when it is not one of them.
     */
    public int getIndex(TNode child);

    /**
     * The parent node, null for the root.
     */
    public TNode getParent();

    public boolean isLeaf();

    /**
     * The tooltip, or null to let the view fall back to the full name.
     */
    public String getToolTipText();

    public void sortChildren(Comparator<TNode> comparator);

    public void fireChanged();

    public void fireStructureChanged();
}
