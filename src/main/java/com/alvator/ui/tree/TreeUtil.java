package com.alvator.ui.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Helpers for JTrees and tree models. The model walks visit the nodes below the root (the root
 * itself excluded) depth first, parents before their children, which is the order a fully
 * expanded tree shows them in.
 */
public class TreeUtil
{
    private TreeUtil()
    {
    }

    /**
     * Expands the root and each of its children, so the first two levels below the root show.
     */
    public static void expandTree(JTree tree)
    {
        TreeModel model = tree.getModel();
        if (model == null || model.getRoot() == null) {
            return;
        }
        Object root = model.getRoot();
        TreePath rootPath = new TreePath(root);
        tree.expandPath(rootPath);
        int count = model.getChildCount(root);
        for (int i = 0; i < count; i++) {
            Object child = model.getChild(root, i);
            if (!model.isLeaf(child)) {
                tree.expandPath(rootPath.pathByAddingChild(child));
            }
        }
    }

    /**
     * Expands every node of the tree.
     */
    public static void expandAll(JTree tree)
    {
        // Rows appear below each expanded row, so the count grows as the loop runs.
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
    }

    /**
     * Vetoes collapsing the root, so the top level always stays visible.
     */
    public static void preventRootCollapse(JTree tree)
    {
        tree.addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand(TreeExpansionEvent ev)
            {
            }

            public void treeWillCollapse(TreeExpansionEvent ev) throws ExpandVetoException
            {
                if (ev.getPath().getPathCount() == 1) {
                    throw new ExpandVetoException(ev, "The root stays expanded");
                }
            }
        });
    }

    /**
     * The node at position index of the walk, or null when index is outside it.
     */
    public static Object getObject(TreeModel model, int index)
    {
        if (index < 0) {
            return null;
        }
        List<Object> nodes = getNodes(model);
        return (index < nodes.size()) ? nodes.get(index) : null;
    }

    /**
     * The position of node in the walk, or -1 when the model does not hold it.
     */
    public static int getRow(TreeModel model, Object node)
    {
        List<Object> nodes = getNodes(model);
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) == node) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The last node of the walk, or null when the root has no children.
     */
    public static Object getLastObject(TreeModel model)
    {
        List<Object> nodes = getNodes(model);
        return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1);
    }

    private static List<Object> getNodes(TreeModel model)
    {
        List<Object> ret = new ArrayList<Object>();
        Object root = model.getRoot();
        if (root != null) {
            addChildren(model, root, ret);
        }
        return ret;
    }

    private static void addChildren(TreeModel model, Object parent, List<Object> list)
    {
        if (model.isLeaf(parent)) {
            return;
        }
        int count = model.getChildCount(parent);
        for (int i = 0; i < count; i++) {
            Object child = model.getChild(parent, i);
            list.add(child);
            addChildren(model, child, list);
        }
    }
}
