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

/**
 * A node that holds children, kept in the order they were added.
 */
public class TParent
  implements TNode
{
    public TParent(TParent p, String name, Icon icon) {
        m_Parent = p;
        m_Name = name;
        m_Icon = icon;
        // Like a leaf, the node adds itself to its parent; with a null parent it stays unattached.
        if (m_Parent != null)
            m_Parent.addChild(this);
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Appends a child. No event is fired; callers report the change with fireStructureChanged.
     */
    public void addChild(TNode child) {
        m_Children.add(child);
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
        for (TNode parent = getParent(); parent != null; parent = parent.getParent())
            v.add(0, parent);
        return new TreePath(v.toArray());
    }

    public TModel getTreeModel() {
        return m_Parent.getTreeModel();
    }

    public JPopupMenu getPopupMenu() {
        return null;
    }

    public void doDoubleClick() {
    }

    public String getFullName() {
        String prev = m_Parent.getFullName();
        if (prev.length() == 0)
            return m_Name;
        return prev + File.separator + m_Name;
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public TNode getChildAt(int idx) {
        return m_Children.get(idx);
    }

    public List<TNode> getChildren() {
        return m_Children;
    }

    public int getChildCount() {
        return m_Children.size();
    }

    public int getIndex(TNode child) {
        return m_Children.indexOf(child);
    }

    public TNode getParent() {
        return m_Parent;
    }

    public boolean isLeaf() {
        return false;
    }

    public String getToolTipText() {
        return null;
    }

    /**
     * Sorts the direct children only; the view learns of it through fireStructureChanged.
     */
    public void sortChildren(Comparator<TNode> comparator) {
        Collections.sort(m_Children, comparator);
    }

    public void fireChanged() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                TModel tm = getTreeModel();
                if (m_Parent == null)
                    tm.fireChangedEvent(getTreePath());
                else {
                    tm.fireChangedEvent(m_Parent.getTreePath(),
                                        new int[] { m_Parent.getIndex(TParent.this) },
                                        new Object[] { TParent.this });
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
    protected List<TNode> m_Children = new ArrayList<TNode>();
}
