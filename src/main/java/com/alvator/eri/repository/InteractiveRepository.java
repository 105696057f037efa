/*
 * Repository that exposes the resources of one InteractiveFile as read-only file objects under a
 * single InteractiveFileSystem. Callers set the InteractiveFile first; getFile then looks each
 * name up in it and wraps the returned bytes in a new InteractiveFileObject. With no file set, or
 * after dispose clears it, every lookup returns null. File-system management, creation and
 * listener methods throw UnsupportedOperationException, and refresh does nothing.
 */
package com.alvator.eri.repository;

import com.alvator.arch.IAdaptable;
import com.alvator.eri.InteractiveFile;
import com.alvator.repository.FileChangeListener;
import com.alvator.repository.RepositoryListener;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.io.File;
import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class InteractiveRepository implements Repository
	{
	public InteractiveRepository()
		{
		// Created once per repository and shared by every file object that getFile returns.
		m_FileSystem = new InteractiveFileSystem(this);
		}
	
	public void setInteractiveFile(InteractiveFile ierf)
		{
		m_InteractiveFile = ierf;
		}
	
	//
	// IAdaptable implementation.
	//
	
	public <T> T getAdapter(Class<T> c)
		{
		// Only IAdaptable itself is answered, with this repository; any other class gives null.
		if (c == IAdaptable.class)
			return c.cast(this);
			
		return null;
		}

	//
	// Repository implementation.
	//
	
	public Repository getParent()
		{
		return null;
		}
	
	public boolean isModifiableFileSystem(FileSystem fs)
		{
		return false;
		}
	
	public List<FileSystem> getFileSystems()
		{
		throw new UnsupportedOperationException("getFileSystems");
		}

	public FileSystem getFileSystem(String name)
		{
		throw new UnsupportedOperationException("getFileSystem(" + name + ")");
		}

	public FileObject getFile(String name)
		{
		// Builds a new file object on every call, so two lookups of the same name give separate
		// objects, each holding the bytes returned at that time.
		if (m_InteractiveFile != null)
			{
			byte[] bytes = m_InteractiveFile.getResource(name);
			// A null from getResource is passed on as a null file object.
			if (bytes != null)
				return new InteractiveFileObject(m_FileSystem, name, bytes);
			}
			
		return null;
		}
	
	public FileSystem getFileSystemPart(String name)
		{
		throw new UnsupportedOperationException("getFileSystemPart");
		}
	
	public void addFileSystem(FileSystem fs)
		{
		throw new UnsupportedOperationException("addFileSystem");
		}

	public void removeFileSystem(FileSystem fs)
		{
		throw new UnsupportedOperationException("removeFileSystem");
		}
	
	public FileObject createData(String name) throws IOException
		{
		throw new UnsupportedOperationException("createData(" + name + ")");
		}

	public FileObject createFolder(String name) throws IOException
		{
		throw new UnsupportedOperationException("createFolder(" + name + ")");
		}
	
	public void refresh(File f) throws IOException
		{
		}
	
	public void addRepositoryListener(RepositoryListener msgl)
		{
		throw new UnsupportedOperationException("addRepositoryListener");
		}
	
	public void removeRepositoryListener(RepositoryListener msgl)
		{
		throw new UnsupportedOperationException("removeRepositoryListener");
		}
	
	public void addFileChangeListener(FileChangeListener fcl)
		{
		throw new UnsupportedOperationException("addFileChangeListener");
		}
		
	public void removeFileChangeListener(FileChangeListener fcl)
		{
		throw new UnsupportedOperationException("removeFileChangeListener");
		}
	
	public void dispose()
		{
		// Only the file reference is dropped. The file system stays, and getFile returns null from
		// then on.
		m_InteractiveFile = null;
		}
	
	//
	// Instance variables.
	//
	
	private InteractiveFile m_InteractiveFile;
	private InteractiveFileSystem m_FileSystem;
	}
