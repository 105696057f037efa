package com.alvator.repository;

/**
 * Ignores every event, so subclasses override only what they need.
 */
public class FileChangeAdapter implements FileChangeListener
{
    public void fileFolderCreated(FileEvent fe)
    {
    }

    public void fileDataCreated(FileEvent fe)
    {
    }

    public void fileChanged(FileEvent fe)
    {
    }

    public void fileDeleted(FileDeletedEvent fe)
    {
    }

    public void fileRenamed(FileRenameEvent fe)
    {
    }

    public void fileAttributeChanged(FileAttributeEvent fe)
    {
    }
}
