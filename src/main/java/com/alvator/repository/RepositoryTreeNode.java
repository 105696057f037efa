package com.alvator.repository;

import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * The top node of the repository tree; its children are the root nodes of the file systems the
 * repository currently shows.
 */
public class RepositoryTreeNode implements TreeNode
{
    public RepositoryTreeNode(ERRepository r)
    {
        m_Repository = r;
    }

    public TreeNode getChild(int idx)
    {
        return getChildren().get(idx);
    }

    public int getChildCount()
    {
        return getChildren().size();
    }

    public String getName()
    {
        return "Repository";
    }

    public TreeNode getParent()
    {
        return null;
    }

    public boolean isLeaf()
    {
        return false;
    }

    public boolean isHidden()
    {
        return false;
    }

    public <T> T getAdapter(Class<T> cls)
    {
        return m_Repository.getAdapter(cls);
    }

    @Override
    public String toString()
    {
        return getName();
    }

    private List<TreeNode> getChildren()
    {
        List<TreeNode> list = new ArrayList<TreeNode>();
        for (FileSystem fs : m_Repository.getFileSystems())
        {
            FileObject root = fs.getRoot();
            TreeNode node = root != null ? FileTreeNode.toNode(root) : null;
            if (node != null)
            {
                list.add(node);
            }
        }
        return list;
    }

    private final ERRepository m_Repository;
}
