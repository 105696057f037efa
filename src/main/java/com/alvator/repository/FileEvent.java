package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

import java.util.EventObject;

/**
 * A change to one file object; the file object is the event source.
 */
public class FileEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    public FileEvent(FileObject fo)
    {
        super(fo);
    }

    public FileObject getFile()
    {
        return (FileObject) getSource();
    }
}
