package com.alvator.report2.runtime;

/**
 * A folder or data file in one of the report engine's file systems.
 */
public interface IFileObject
{
    /**
     * The name of the file or folder, without its path.
     */
    public String getName();

    /**
     * The text after the last dot of the name, or "" when there is none.
     */
    public String getExtension();

    /**
     * The path from the file system's root, starting with "/" and the file system's name.
     */
    public String getPath();

    public IFileSystem getFileSystem();

    /**
     * The folder holding this one, or null for the root.
     */
    public IFileObject getParent();

    /**
     * The child of the name, or null.
     */
    public IFileObject getChild(String name);

    /**
     * The children, in order; an empty array when there are none.
     */
    public IFileObject[] getChildren();

    public boolean isFolder();

    public boolean isData();

    /**
     * The time of the last change, in milliseconds since 1970.
     */
    public long lastModified();
}
