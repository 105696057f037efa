package com.alvator.arch;

import com.alvator.v2.repository.FileObject;

/**
 * Remembers a file and its modification time when bound. Without a file it is never up to date.
 */
public class CachedFile implements ICachedFile
{
    @Override
    public void setFileObject(FileObject fo)
    {
        m_FileObject = fo;
        m_LastModified = fo != null ? fo.lastModified() : 0L;
    }

    @Override
    public FileObject getFileObject()
    {
        return m_FileObject;
    }

    @Override
    public boolean isUpToDate()
    {
        return m_FileObject != null && m_LastModified == m_FileObject.lastModified();
    }

    private FileObject m_FileObject;
    private long m_LastModified;
}
