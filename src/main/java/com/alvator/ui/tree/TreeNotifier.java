package com.alvator.ui.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Keeps the listeners of a tree model and sends them its events, so a model only delegates
 * addTreeModelListener/removeTreeModelListener here and calls the fire methods. Every event also
 * marks the notifier dirty until setDirty(false).
 */
public class TreeNotifier
{
    public synchronized void addTreeModelListener(TreeModelListener l)
    {
        m_Listeners.add(l);
    }

    public synchronized void removeTreeModelListener(TreeModelListener l)
    {
        m_Listeners.remove(l);
    }

    public boolean isDirty()
    {
        return m_Dirty;
    }

    public void setDirty(boolean dirty)
    {
        m_Dirty = dirty;
    }

    /**
     * The node at path changed how it looks (its label or icon).
     */
    public void fireChangedEvent(TreePath path)
    {
        TreeModelEvent ev = new TreeModelEvent(this, path);
        for (TreeModelListener l : listeners()) {
            l.treeNodesChanged(ev);
        }
    }

    /**
     * Children were added under the node at parentPath, at the given indices.
     */
    public void fireInsertedEvent(TreePath parentPath, int[] indices, Object[] children)
    {
        TreeModelEvent ev = new TreeModelEvent(this, parentPath, indices, children);
        for (TreeModelListener l : listeners()) {
            l.treeNodesInserted(ev);
        }
    }

    /**
     * Children were removed from the node at parentPath; indices are their former positions.
     */
    public void fireRemovedEvent(TreePath parentPath, int[] indices, Object[] children)
    {
        TreeModelEvent ev = new TreeModelEvent(this, parentPath, indices, children);
        for (TreeModelListener l : listeners()) {
            l.treeNodesRemoved(ev);
        }
    }

    /**
     * Everything below the node at path may have changed.
     */
    public void fireStructureChangedEvent(TreePath path)
    {
        TreeModelEvent ev = new TreeModelEvent(this, path);
        for (TreeModelListener l : listeners()) {
            l.treeStructureChanged(ev);
        }
    }

    /**
     * A copy, so a listener may remove itself while being notified.
     */
    private synchronized List<TreeModelListener> listeners()
    {
        m_Dirty = true;
        return new ArrayList<TreeModelListener>(m_Listeners);
    }

    private final List<TreeModelListener> m_Listeners = new ArrayList<TreeModelListener>();
    private boolean m_Dirty;
}
