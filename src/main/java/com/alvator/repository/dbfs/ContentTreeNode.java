/*
 * Adapts a ContentFileObject to TreeNode by delegating each call. Children and parents are reached
 * through the file object's own tree and turned into TreeNodes via getAdapter.
 */
package com.alvator.repository.dbfs;

import com.alvator.arch.IAdaptable;
import com.alvator.repository.ERRepository;
import com.alvator.repository.TreeNode;
import com.alvator.v2.repository.FileObject;

/**
 * An implementation of TreeNode drawing from an underlying FileObject.
 */
public class ContentTreeNode implements TreeNode
{
  private final ContentFileObject m_FileObject;

  public ContentTreeNode(ContentFileObject node)
  {
    m_FileObject = node;
  }

  @Override
  public TreeNode getChild(int idx)
  {
    // Children are fetched again on every call, so idx must fit the current child array.
    return ((IAdaptable)m_FileObject.getChildren()[idx]).getAdapter(TreeNode.class);
  }

  @Override
  public int getChildCount()
  {
    return m_FileObject.getChildren().length;
  }

  @Override
  public String getName()
  {
    return m_FileObject.getName();
  }

  @Override
  public TreeNode getParent()
  {
    // A null parent marks a file system root. Its tree parent is then the repository's TreeNode,
    // so each root hangs under the repository.
    FileObject node = m_FileObject.getParent();
    if (node == null)
    {
      ERRepository r = (ERRepository)m_FileObject.getFileSystem().getRepository();
      return r.getAdapter(TreeNode.class);
    }
    return ((IAdaptable)node).getAdapter(TreeNode.class);
  }

  @Override
  public boolean isLeaf()
  {
    return m_FileObject.isData();
  }

  @Override
  public <T> T getAdapter(Class<T> cls)
  {
    return m_FileObject.getAdapter(cls);
  }

  @Override
  public String toString() { return m_FileObject.getName(); }

  @Override
  public boolean isHidden()
  {
    return m_FileObject.isHidden();
  }
}
