package com.alvator.repository;

import com.alvator.v2.repository.FileSystem;

import java.util.EventListener;

/**
 * Told when file systems are mounted in or removed from a repository.
 */
public interface RepositoryListener extends EventListener
{
    public void fileSystemAdded(FileSystem fs);

    public void fileSystemRemoved(FileSystem fs);
}
