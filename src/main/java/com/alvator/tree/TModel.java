/*
 * Adapts the TNode tree to Swing's TreeModel: each query casts its argument to TNode and asks that
 * node, so any other object throws ClassCastException. setRoot and the root constructor link the
 * root back to this model. The public fire methods wrap a path, and optionally child indices and
 * children, in a TreeModelEvent and pass it to the private loops. Those loops notify listeners in
 * order of registration, on the calling thread.
 */
package com.alvator.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TModel
  implements TreeModel
{
    /**
     * Leaves the root null, so getRoot returns null until setRoot is called.
     */
    public TModel() {
    }

    public TModel(TRoot root) {
        m_RootNode = root;
        m_RootNode.setModel(this);
    }

    public void setRoot(TRoot root) {
        m_RootNode = root;
        m_RootNode.setModel(this);
    }

    public synchronized void addTreeModelListener(TreeModelListener l) {
        m_Listeners.add(l);
    }

    public Object getChild(Object parent, int index) {
        return ((TNode) parent).getChildAt(index);
    }

    public int getChildCount(Object parent) {
        return ((TNode) parent).getChildCount();
    }

    public int getIndexOfChild(Object parent, Object child) {
        return ((TNode) parent).getIndex((TNode) child);
    }

    public Object getRoot() {
        return m_RootNode;
    }

    public boolean isLeaf(Object node) {
        return ((TNode) node).isLeaf();
    }

    public synchronized void removeTreeModelListener(TreeModelListener l) {
        m_Listeners.remove(l);
    }

    /**
     * Edits from the view are ignored, and nodes are not changed here.
     */
    public void valueForPathChanged(TreePath tp, Object o) {
    }

    public void fireInsertedEvent(TreePath tp, int[] cidx, Object[] children) {
        fireInsertedEvent(new TreeModelEvent(this, tp, cidx, children));
    }

    public void fireRemovedEvent(TreePath tp, int[] cidx, Object[] children) {
        fireRemovedEvent(new TreeModelEvent(this, tp, cidx, children));
    }

    public void fireChangedEvent(TreePath tp, int[] cidx, Object[] children) {
        fireChangedEvent(new TreeModelEvent(this, tp, cidx, children));
    }

    public void fireInsertedEvent(TreePath tp) {
        fireInsertedEvent(new TreeModelEvent(this, tp));
    }

    public void fireRemovedEvent(TreePath tp) {
        fireRemovedEvent(new TreeModelEvent(this, tp));
    }

    public void fireChangedEvent(TreePath tp) {
        fireChangedEvent(new TreeModelEvent(this, tp));
    }

    public void fireStructureChangedEvent(TreePath tp) {
        fireStructureChangedEvent(new TreeModelEvent(this, tp));
    }

    private void fireInsertedEvent(TreeModelEvent event) {
        // The loop iterates the list directly, so a listener must not add or remove listeners
        // during a notification, or the ArrayList iterator throws ConcurrentModificationException.
        for (TreeModelListener tml: m_Listeners)
            tml.treeNodesInserted(event);
    }

    private void fireRemovedEvent(TreeModelEvent event) {
        for (TreeModelListener tml: m_Listeners)
            tml.treeNodesRemoved(event);
    }

    private void fireChangedEvent(TreeModelEvent event) {
        for (TreeModelListener tml: m_Listeners)
            tml.treeNodesChanged(event);
    }

    private void fireStructureChangedEvent(TreeModelEvent event) {
        for (TreeModelListener tml: m_Listeners)
            tml.treeStructureChanged(event);
    }

    TRoot m_RootNode;
    /**
     * Listeners are kept in registration order; a duplicate is kept and notified twice.
     */
    List<TreeModelListener> m_Listeners = new ArrayList<TreeModelListener>();
}
