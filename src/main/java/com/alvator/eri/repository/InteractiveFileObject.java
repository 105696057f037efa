/*
 * Read-only, in-memory file object that serves a named byte array as a single data file with no
 * parent and no children. Reading goes through getInputStream, which wraps the stored bytes; path
 * and name both return the same name. Locking, renaming, deleting, writing, creating children and
 * listener registration all throw UnsupportedOperationException. Attribute writes are ignored and
 * attribute reads return nothing.
 */
package com.alvator.eri.repository;

import com.alvator.repository.AbstractFileObject;
import com.alvator.repository.FileChangeListener;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;

@SuppressWarnings("deprecation")
public class InteractiveFileObject extends AbstractFileObject
	{
	public InteractiveFileObject(FileSystem fs, String name, byte[] bytes)
		{
		m_FileSystem = fs;
		// The parent is always null, so this object sits at the top level with the name serving as
		// its full path.
		m_Parent = null;
		m_Name = name;
		m_Bytes = bytes;
		}
				
	//
	// FileObject implementation.
	//
	
	public String getPath()
		{
		return m_Name;
		}

	public String getName()
		{
		return m_Name;
		}
	
	public synchronized FileLock lock() throws IOException
		{
		throw new UnsupportedOperationException("lock");
		}
	
	public void rename(FileLock fl, String name) throws IOException
		{
		throw new UnsupportedOperationException("rename");
		}
	
	public FileSystem getFileSystem()
		{
		return m_FileSystem;
		}
	
	public FileObject getParent()
		{
		return m_Parent;
		}

	public boolean isFolder()
		{
		return false;
		}

	public boolean isData()
		{
		return true;
		}
 	
 	public long lastModified()
 		{
 		// Reports 0 for every instance; no timestamp is stored.
 		return 0;
 		}
 	
 	public void delete(FileLock lock) throws IOException
		{
		throw new UnsupportedOperationException("delete");
		}
 	
 	public void setAttribute(String name, Object attribute)
 		{
 		}

	public Object getAttribute(String name)
		{
		return null;
		}
		
	public Map<String, Object> getAttributes()
		{
		return Collections.emptyMap();
		}
		
	public void addFileChangeListener(FileChangeListener fcl)
		{
		throw new UnsupportedOperationException("addFileChangeListener");
		}
		
	public void removeFileChangeListener(FileChangeListener fcl)
		{
		throw new UnsupportedOperationException("removeFileChangeListener");
		}
 	
	public InputStream getInputStream() throws FileNotFoundException
		{
		// Each call returns a fresh stream starting at the first byte, so the content can be read
		// any number of times.
		return new ByteArrayInputStream(m_Bytes);
		}

	public OutputStream getOutputStream(FileLock fl, boolean append) throws IOException
		{
		throw new UnsupportedOperationException("getOutputStream");
		}
	
	public FileObject[] getChildren()
		{
		return FileObject.NO_CHILDREN;
		}
	
	public FileObject createFolder(String name) throws IOException
		{
		throw new UnsupportedOperationException("createFolder");
		}

	public FileObject createData(String name) throws IOException
		{
		throw new UnsupportedOperationException("createData");
		}

	public boolean canWrite()
		{
		// Matches the write methods above, which all throw.
		return false;
		}

	public boolean canRead()
		{
		return true;
		}

	public void refresh()
		{
		}
	
	//
	// Instance variables.
	//
	
	private FileSystem m_FileSystem;
	private FileObject m_Parent;
	private String m_Name;
	private byte[] m_Bytes;
	}
