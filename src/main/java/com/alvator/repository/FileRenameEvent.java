package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

public class FileRenameEvent extends FileEvent
{
    private static final long serialVersionUID = 1L;

    public FileRenameEvent(FileObject fo, String oldPath, String newPath)
    {
        super(fo);
        m_OldPath = oldPath;
        m_NewPath = newPath;
    }

    public String getOldPath()
    {
        return m_OldPath;
    }

    public String getNewPath()
    {
        return m_NewPath;
    }

    private final String m_OldPath;
    private final String m_NewPath;
}
