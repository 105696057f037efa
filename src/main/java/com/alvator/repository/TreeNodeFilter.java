package com.alvator.repository;

/**
 * Chooses which repository tree nodes are shown, for example in a repository chooser. A null
 * filter shows every node.
 */
public interface TreeNodeFilter
{
    public boolean accept(TreeNode node);
}
