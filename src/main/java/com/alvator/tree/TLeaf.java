/*
 * A childless tree node that links itself into its parent when it is built and answers every child
 * query with an empty result. Its path, full name and model all come from walking up through its
 * parents. Change notices are handed to the model on the Swing event thread through invokeLater.
 */
package com.alvator.tree;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class TLeaf
  implements TNode
{
    public TLeaf(TParent p, String name, Icon icon) {
        m_Parent = p;
        m_Name = name;
        m_Icon = icon;
        // addChild is called from the constructor, so the parent sees this leaf before any
        // subclass constructor has run.
        if (m_Parent != null)
            m_Parent.addChild(this);
    }

    @Override
    public String toString() {
        return getName();
    }

    public String getRenderableName() {
        return getName();
    }

    public Icon getRenderableIcon() {
        return m_Icon;
    }

    public String getName() {
        return m_Name;
    }

    public Icon getIcon(boolean expand) {
        return null;
    }

    public TreePath getTreePath() {
        List<TNode> v = new ArrayList<TNode>();
        v.add(this);
        // Each ancestor is inserted at the front, so the path reads root first and ends with this
        // leaf.
        for (TNode parent = getParent(); parent != null; parent = parent.getParent())
            v.add(0, parent);
        Object[] os = new Object[v.size()];
        v.toArray(os);
        return new TreePath(os);
    }

    public TModel getTreeModel() {
        // This needs a parent, since the leaf holds no model of its own.
        return m_Parent.getTreeModel();
    }

    public JPopupMenu getPopupMenu() {
        return null;
    }

    public void doDoubleClick() {
    }

    public String getFullName() {
        String prev = m_Parent.getFullName();
        // An empty parent name means no separator: parent "a" and name "b" give a, File.separator,
        // b, while parent "" gives just b.
        if (prev.length() == 0)
            return m_Name;
        return prev + File.separator + m_Name;
    }

    public boolean getAllowsChildren() {
        return false;
    }

    public TNode getChildAt(int idx) {
        return null;
    }

    public List<TNode> getChildren() {
        return Collections.emptyList();
    }

    public int getChildCount() {
        return 0;
    }

    public int getIndex(TNode child) {
        return -1;
    }

    public TNode getParent() {
        return m_Parent;
    }

    public boolean isLeaf() {
        return true;
    }

    public String getToolTipText() {
        return null;
    }

    public void sortChildren(Comparator<TNode> comparator) {
    }

    public void fireChanged() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                TModel tm = getTreeModel();
                if (m_Parent == null)
                    tm.fireChangedEvent(getTreePath());
                else {
                    // The index is looked up when the runnable runs, so it reflects the parent's
                    // children at that moment, not at the time of the call.
                    tm.fireChangedEvent(m_Parent.getTreePath(),
                                        new int[] { m_Parent.getIndex(TLeaf.this) },
                                        new Object[] { TLeaf.this });
                }
            }
        });
    }

    public void fireStructureChanged() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                getTreeModel().fireStructureChangedEvent(getTreePath());
            }
       });
    }

    protected TParent m_Parent;
    protected String m_Name;
    protected Icon m_Icon;
}
