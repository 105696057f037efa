/*
 * Contract for a node in a repository file system, which is either a folder with children or a
 * data file with streams. Changing an existing node by rename, move, delete or opening an output
 * stream takes a FileLock obtained from lock. Copy and creating children take no lock.
 */
package com.alvator.v2.repository;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Implementations must supply compareTo, which orders file objects against each other.
 */
public interface FileObject extends Comparable<FileObject>
{
    /**
     * Shared empty array that can serve as the getChildren result when there are no children.
     */
    public static final FileObject[] NO_CHILDREN = new FileObject[0];
    /**
     * Attribute name constant, for use with setAttribute and getAttribute.
     */
    public static final String ATTR_LENGTH = "File-Length";
    
    public String getName();
    
    public String getExtension();
    
    public void rename(FileLock flk, String newName) throws IOException;
    
    public FileObject copy(FileObject folder, String name) throws IOException;
    
    public FileObject move(FileLock flk, FileObject folder, String name) throws IOException;
    
    public String getPath();
    
    public FileSystem getFileSystem();

    public FileObject getParent();
    
    public FileObject getChild(String name);

    public FileObject find(String path) throws FileNotFoundException;

    public boolean isFolder();
    
    public boolean isData();

    public long lastModified();

    public void delete(FileLock flk) throws IOException;

    public void setAttribute(String name, Object value);

    public Object getAttribute(String name);
    
    public Map<String, Object> getAttributes();

    public InputStream getInputStream() throws IOException;

    public OutputStream getOutputStream(FileLock flk) throws IOException;
    
    public OutputStream getOutputStream(FileLock flk, boolean append) throws IOException;
    
    public FileLock lock() throws IOException;

    public FileObject[] getChildren();

    public FileObject createFolder(String name) throws IOException;
    
    public FileObject createData(String name) throws IOException;
    
    public boolean canWrite();
    
    public boolean canRead();
    
    public void refresh();
    
    public String getTags();
}
