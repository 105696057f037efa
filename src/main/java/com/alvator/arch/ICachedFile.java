package com.alvator.arch;

import com.alvator.v2.repository.FileObject;

/**
 * Something loaded from a repository file, which can tell whether the file changed since.
 */
public interface ICachedFile
{
    /**
     * Binds to the file and records its current modification time.
     */
    public void setFileObject(FileObject fo);

    public FileObject getFileObject();

    /**
     * True while the file's modification time is the one recorded by setFileObject.
     */
    public boolean isUpToDate();
}
