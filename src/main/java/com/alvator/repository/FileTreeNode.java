package com.alvator.repository;

import com.alvator.arch.IAdaptable;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

/**
 * The tree node of a file object. Children are read afresh from the file object on each call;
 * the root object's parent node is the repository's node.
 */
public class FileTreeNode implements TreeNode
{
    public FileTreeNode(ERFileObject fo)
    {
        m_FileObject = fo;
    }

    public TreeNode getChild(int idx)
    {
        return toNode(m_FileObject.getChildren()[idx]);
    }

    public int getChildCount()
    {
        return m_FileObject.getChildren().length;
    }

    public String getName()
    {
        return m_FileObject.getName();
    }

    public TreeNode getParent()
    {
        FileObject parent = m_FileObject.getParent();
        if (parent != null)
        {
            return toNode(parent);
        }
        Repository r = m_FileObject.getFileSystem() != null ? m_FileObject.getFileSystem().getRepository() : null;
        if (r instanceof IAdaptable)
        {
            return ((IAdaptable) r).getAdapter(TreeNode.class);
        }
        return null;
    }

    public boolean isLeaf()
    {
        return m_FileObject.isData();
    }

    public boolean isHidden()
    {
        return m_FileObject.isHidden();
    }

    public <T> T getAdapter(Class<T> cls)
    {
        return m_FileObject.getAdapter(cls);
    }

    @Override
    public String toString()
    {
        return m_FileObject.getName();
    }

    static TreeNode toNode(FileObject fo)
    {
        if (fo instanceof IAdaptable)
        {
            return ((IAdaptable) fo).getAdapter(TreeNode.class);
        }
        return null;
    }

    private final ERFileObject m_FileObject;
}
