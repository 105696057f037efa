/*
 * Holds one node of an in-memory file tree: a name, a data-or-folder flag, a modification time, a
 * parent link and a lazily created child list. Nodes are linked by passing the parent to the
 * constructor and then calling addChild on that parent. setFileSystem then stamps the owning file
 * system down the tree, and getPath needs it at the root.
 */
package com.alvator.report2.runtime.impl;

import com.alvator.report2.runtime.IFileObject;
import com.alvator.report2.runtime.IFileSystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileObjectImpl implements IFileObject {

	/**
	 * Shared empty array that getChildren returns for a node with no children, so callers never
	 * get null.
	 */
	public static final IFileObject[] NO_CHILDREN = new IFileObject[0];
	
	public FileObjectImpl(IFileObject parent, String name, boolean isData, 
			long lastModified) {
		m_Parent = parent;
		m_Name = name;
		m_IsData = isData;
		m_LastModified = lastModified;
	}
	
	public String toString() {
		return m_Name;
	}

	/* (non-Javadoc)
	 * @see com.alvator.report2.runtime.IFileObject#getName()
	 */
	public String getName() {
		return m_Name;
	}

	/* (non-Javadoc)
	 * @see com.alvator.report2.runtime.IFileObject#getExtension()
	 */
	public String getExtension() {
		// Takes the text after the last dot: "a.b.rml" gives "rml", and a name with no dot gives
		// an empty string.
		int idx = m_Name.lastIndexOf(".");
		if(idx >= 0)
			return m_Name.substring(idx + 1);
		else
			return "";
	}

	/* (non-Javadoc)
	 * @see com.alvator.report2.runtime.IFileObject#getPath()
	 */
	public String getPath() {
		StringBuffer sb = new StringBuffer();
		// Walks up to the root, prepending each name and then a slash, and the root contributes
		// the file system's display name. So file r.rml in folder A of file system S yields
		// /S/A/r.rml. The root must already have its file system set.
		for(IFileObject fo = this; fo != null; fo = fo.getParent()) {
			if(fo.getParent() == null)
				sb.insert(0, fo.getFileSystem().getDisplayName());
			else
				sb.insert(0, fo.getName());
			sb.insert(0, '/');
		}
		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see com.alvator.report2.runtime.IFileObject#getFileSystem()
	 */
	public IFileSystem getFileSystem() {
		return m_FileSystem;
	}

	/* (non-Javadoc)
	 * @see com.alvator.report2.runtime.IFileObject#getParent()
	 */
	public IFileObject getParent() {
		return m_Parent;
	}

	/* (non-Javadoc)
	 * @see com.alvator.report2.runtime.IFileObject#getChild(java.lang.String)
	 */
	public IFileObject getChild(String name) {
		if(name == null)
			return null;
		// Linear search where the first child with an equal name wins; a null name or a childless
		// node gives null.
		if(m_Children != null) {
			Iterator<FileObjectImpl> i = m_Children.iterator();
			while(i.hasNext()) {
				IFileObject fo = (IFileObject)i.next();
				if(name.equals(fo.getName()))
					return fo;
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.alvator.report2.runtime.IFileObject#isFolder()
	 */
	public boolean isFolder() {
		return !m_IsData;
	}

	/* (non-Javadoc)
	 * @see com.alvator.report2.runtime.IFileObject#isData()
	 */
	public boolean isData() {
		return m_IsData;
	}

	/* (non-Javadoc)
	 * @see com.alvator.report2.runtime.IFileObject#lastModified()
	 */
	public long lastModified() {
		return m_LastModified;
	}

	/* (non-Javadoc)
	 * @see com.alvator.report2.runtime.IFileObject#getChildren()
	 */
	public IFileObject[] getChildren() {
		// Returns a fresh array, so callers cannot change the child list through it.
		if(m_Children != null && !m_Children.isEmpty()) {
			IFileObject[] ret = new IFileObject[m_Children.size()];
			m_Children.toArray(ret);
			return ret;
		} else {
			return NO_CHILDREN;
		}
	}

	/**
	 * Recurses only into children present now, so a child added later has no file system until
	 * this runs again.
	 */
	void setFileSystem(IFileSystem fs) {
		m_FileSystem = fs;
		if(m_Children != null) {
			Iterator<FileObjectImpl> i = m_Children.iterator();
			while(i.hasNext()) {
				FileObjectImpl fo = i.next();
				fo.setFileSystem(fs);
			}
		}
	}
	
	void addChild(FileObjectImpl fo) {
		if(m_Children == null)
			m_Children = new ArrayList<FileObjectImpl>();
		m_Children.add(fo);
	}
	
	private IFileSystem m_FileSystem;
	private IFileObject m_Parent;
	private String m_Name;
	private boolean m_IsData;
	private List<FileObjectImpl> m_Children;
	private long m_LastModified;

}
