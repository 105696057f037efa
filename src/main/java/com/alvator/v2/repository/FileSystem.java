/*
 * Contract for one named file system within a Repository, rooted at getRoot. It offers path
 * lookup, creation of folders and data files, and dispose.
 */
package com.alvator.v2.repository;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface FileSystem extends Comparable<FileSystem>
{
    public String getName();
    
    public FileObject getRoot();
    
    public FileObject find(String path) throws FileNotFoundException;
    
    public Repository getRepository();
    
    public FileObject createFolder(String name) throws IOException;
    
    public FileObject createData(String name) throws IOException;
    
    public void dispose();
}
