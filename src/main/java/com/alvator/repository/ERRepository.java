package com.alvator.repository;

import com.alvator.arch.IAdaptable;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

/**
 * A repository whose file systems can be mounted and removed at run time. getAdapter(TreeNode)
 * gives the root of the repository tree.
 */
public interface ERRepository extends Repository, IAdaptable
{
    /**
     * @throws IllegalArgumentException when a file system of the same name is already mounted
     */
    public void addFileSystem(FileSystem fs);

    public void removeFileSystem(FileSystem fs);

    public void addRepositoryListener(RepositoryListener l);

    public void removeRepositoryListener(RepositoryListener l);

    /**
     * The listener hears about changes to files of every mounted file system.
     */
    public void addFileChangeListener(FileChangeListener fcl);

    public void removeFileChangeListener(FileChangeListener fcl);
}
