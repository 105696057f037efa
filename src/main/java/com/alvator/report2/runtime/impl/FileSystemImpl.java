/*
 * Wraps a name, a read-only flag and a root node as a file system. The constructor passes itself
 * to root.setFileSystem, which stamps every node already under the root, so root must not be null.
 */
package com.alvator.report2.runtime.impl;

import com.alvator.report2.runtime.IFileObject;
import com.alvator.report2.runtime.IFileSystem;

public class FileSystemImpl implements IFileSystem {

	public FileSystemImpl(String name, FileObjectImpl root, boolean readOnly) {
		m_Name = name;
		m_Root = root;
		m_ReadOnly = readOnly;
		root.setFileSystem(this);
	}
	
	public String toString() {
		return m_Name;
	}

	/* (non-Javadoc)
	 * @see com.alvator.report2.runtime.IFileSystem#getDisplayName()
	 */
	public String getDisplayName() {
		// This name is also the first segment of each node's getPath.
		return m_Name;
	}

	/* (non-Javadoc)
	 * @see com.alvator.report2.runtime.IFileSystem#getRoot()
	 */
	public IFileObject getRoot() {
		return m_Root;
	}

	public boolean isReadOnly() {
		return m_ReadOnly;
	}

	private String m_Name;
	private IFileObject m_Root;
	private boolean m_ReadOnly;
}
