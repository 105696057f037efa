package com.alvator.repository;

import java.util.EventListener;

/**
 * Told about changes to file objects. Listeners can be added to a file object, a file system or
 * a repository; the wider ones hear about every file beneath them.
 */
public interface FileChangeListener extends EventListener
{
    public void fileFolderCreated(FileEvent fe);

    public void fileDataCreated(FileEvent fe);

    /**
     * Sent when new content has been written, that is when the output stream is closed.
     */
    public void fileChanged(FileEvent fe);

    public void fileDeleted(FileDeletedEvent fe);

    public void fileRenamed(FileRenameEvent fe);

    public void fileAttributeChanged(FileAttributeEvent fe);
}
