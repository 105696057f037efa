package com.alvator.tree;

import java.util.List;

import javax.swing.JComponent;

/**
 * A tree shown as a header of components, laid out by TreeLayoutManager. Nodes are plain objects;
 * under every node that shows totals hang measure nodes, one per measure, which are the innermost
 * cells of the header.
 */
public interface TreeModel
{
    public Object getRoot();

    public Object getParent(Object node);

    /**
     * The child nodes, without the measure nodes.
     */
    public List<?> getChildren(Object node);

    public boolean hasChildren(Object node);

    /**
     * Whether the children of node are shown; a collapsed node shows only its totals.
     */
    public boolean isExpanded(Object node);

    /**
     * The component that shows node.
     */
    public JComponent getComponent(Object node);

    /**
     * The depth of a tree node, 0 for the root. Not for measure nodes.
     */
    public int getDepth(Object node);

    /**
     * Whether node has totals, shown by its measure nodes.
     */
    public boolean isShowTotals(Object node);

    /**
     * Whether an expanded node keeps total measure columns next to its children.
     */
    public boolean hasMeasures(Object node);

    /**
     * The measure nodes of node, in measure order; empty when there are no measures.
     */
    public List<?> getMeasures(Object node);

    public int getMeasureCount();
}
