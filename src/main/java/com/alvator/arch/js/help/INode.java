package com.alvator.arch.js.help;

import java.util.List;

/**
 * A node of the script help tree: a category, an object or a member. Choosing a node inserts
 * its text into the script.
 */
public interface INode
{
    /**
     * The label shown in the tree.
     */
    public String getName();

    /**
     * The text inserted into the script.
     */
    public String getText();

    /**
     * The child nodes; empty for a leaf.
     */
    public List<INode> getChildren();

    public boolean isLeaf();
}
