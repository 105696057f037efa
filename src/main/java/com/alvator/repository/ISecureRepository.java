package com.alvator.repository;

import com.alvator.arch.security.ISubjectHolder;
import com.alvator.v2.repository.FileSystem;

import java.security.Principal;

/**
 * A repository that shows each file system only to the principals given access to it. The
 * subject of the calling thread decides what is visible.
 */
public interface ISecureRepository extends ERRepository, ISubjectHolder
{
    public void addAccess(FileSystem fs, Principal p);

    /**
     * Removes every principal's access to fs.
     */
    public void clearAccess(FileSystem fs);
}
