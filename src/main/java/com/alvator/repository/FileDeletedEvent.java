package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

/**
 * Keeps the path and parent the file had before it was deleted, since neither can be asked of
 * the file afterwards.
 */
public class FileDeletedEvent extends FileEvent
{
    private static final long serialVersionUID = 1L;

    /**
     * @param depth 0 for the file the delete was called on, larger for files removed beneath it
     */
    public FileDeletedEvent(FileObject fo, FileObject parent, int depth)
    {
        super(fo);
        m_Parent = parent;
        m_Path = fo.getPath();
        m_Depth = depth;
    }

    public String getPath()
    {
        return m_Path;
    }

    public FileObject getParent()
    {
        return m_Parent;
    }

    public int getDepth()
    {
        return m_Depth;
    }

    private final transient FileObject m_Parent;
    private final String m_Path;
    private final int m_Depth;
}
