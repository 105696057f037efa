package com.alvator.report2.runtime;

/**
 * A named tree of report files that the engine can load reports from.
 */
public interface IFileSystem
{
    /**
     * The name shown for the file system.
     */
    public String getDisplayName();

    /**
     * The root folder.
     */
    public IFileObject getRoot();

    /**
     * True when files cannot be written to the file system.
     */
    public boolean isReadOnly();
}
