package com.alvator.repository;

import com.alvator.arch.IAdaptable;
import com.alvator.v2.repository.FileSystem;

import java.io.IOException;

/**
 * A file system that can be configured from its type and configuration string, as stored in the
 * file system records, and watched for changes.
 */
public interface ERFileSystem extends FileSystem, IAdaptable
{
    public void setName(String name);

    public String getConfiguration();

    public void setConfiguration(String config) throws IOException;

    public String getMemento();

    public void setMemento(String memento);

    public String getType();

    public boolean isReadOnly();

    /**
     * True when the files carry access control lists.
     */
    public boolean hasACL();

    /**
     * Rereads the file system from its source.
     */
    public void refresh();

    public void addFileChangeListener(FileChangeListener fcl);

    public void removeFileChangeListener(FileChangeListener fcl);
}
