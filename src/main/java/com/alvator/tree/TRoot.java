package com.alvator.tree;

import javax.swing.Icon;

/**
 * The top node of a tree. It knows the model that shows it, so every node below can reach the
 * model through its parents.
 */
public class TRoot
  extends TParent
{
    public TRoot(String name, Icon icon) {
        super(null, name, icon);
    }

    /**
     * Called by TModel when this node becomes its root.
     */
    public void setModel(TModel model) {
        m_Model = model;
    }

    @Override
    public TModel getTreeModel() {
        return m_Model;
    }

    /**
     * The root's own name is not part of full names, so its children's full names are just their
     * names.
     */
    @Override
    public String getFullName() {
        return "";
    }

    protected TModel m_Model;
}
