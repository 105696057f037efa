/*
 * Contract for the top-level collection of file systems, which can be looked up by name, along
 * with path lookup of files and creation of folders and data files.
 */
package com.alvator.v2.repository;

import java.io.IOException;
import java.util.List;

public interface Repository
{
    public List<FileSystem> getFileSystems();
    
    public FileSystem getFileSystem(String name);
    
    public FileObject getFile(String path);
    
    public FileSystem getFileSystemPart(String name);
    
    public FileObject createData(String name) throws IOException;
    
    public FileObject createFolder(String name) throws IOException;
    
    public void dispose();
}
