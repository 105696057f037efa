package com.alvator.repository;

import com.alvator.arch.IAdaptable;

/**
 * A node of the repository tree: the repository itself, a file system root, a folder or a file.
 * getAdapter(IAdaptable.class) gives the object behind the node (the file object for files).
 */
public interface TreeNode extends IAdaptable
{
    public TreeNode getChild(int idx);

    public int getChildCount();

    public String getName();

    /**
     * Null only for the repository's own node.
     */
    public TreeNode getParent();

    public boolean isLeaf();

    public boolean isHidden();
}
