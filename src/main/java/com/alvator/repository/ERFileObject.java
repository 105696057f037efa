package com.alvator.repository;

import com.alvator.arch.IAdaptable;
import com.alvator.v2.repository.FileObject;

/**
 * A file object of this repository: it can be watched and adapted to a TreeNode.
 */
public interface ERFileObject extends FileObject, IAdaptable
{
    public void addFileChangeListener(FileChangeListener fcl);

    public void removeFileChangeListener(FileChangeListener fcl);

    public boolean isHidden();
}
