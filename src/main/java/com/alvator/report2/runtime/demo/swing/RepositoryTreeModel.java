/*
 * Adapts the engine's file systems to a Swing TreeModel, with the model object itself as the
 * hidden root. The root's children are the file systems fetched once in the constructor, so later
 * additions or removals need a new model. Below that level, a file system node stands in for its
 * root file object, and each file object's children are fetched from getChildren on every query.
 */
package com.alvator.report2.runtime.demo.swing;

import com.alvator.report2.runtime.IFileObject;
import com.alvator.report2.runtime.IFileSystem;
import com.alvator.report2.runtime.IReportEngine;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class RepositoryTreeModel implements TreeModel {
	public RepositoryTreeModel(IReportEngine engine){
		m_Engine = engine;
		String[] fss = m_Engine.getFileSystems();
		m_FileSystems = new IFileSystem[fss.length];
		for(int i=0; i< fss.length; i++){
			m_FileSystems[i] = m_Engine.getFileSystem(fss[i]);
		}
	}
	/**
	 * The root is this model, which the other methods recognise by identity to answer with the
	 * file system array.
	 */
	public Object getRoot() {
		return this;
	}
	public int getChildCount(Object parent) {
		if (parent == this) {
			return m_FileSystems.length;
		}else{
			if (parent instanceof IFileSystem) {
				parent = ((IFileSystem)parent).getRoot();
			}
			return ((IFileObject)parent).getChildren().length;
		}
	}
	/**
	 * Only data file objects are leaves; the root, file systems and non-data objects never are,
	 * even when they have no children.
	 */
	public boolean isLeaf(Object obj) {
		if(obj instanceof IFileObject){
			IFileObject fo = (IFileObject) obj;
			return fo.isData();
		}else{
			return false;
		}
	}
	public void addTreeModelListener(TreeModelListener tml) {
		m_Listeners.add(tml);
	}
	public void removeTreeModelListener(TreeModelListener tml) {
		m_Listeners.remove(tml);
	}
	/**
	 * The index must be within the current children array; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Object getChild(Object parent, int idx) {
		if (parent == this) {
			return m_FileSystems[idx];
		}else{
			if (parent instanceof IFileSystem) {
				parent = ((IFileSystem) parent).getRoot();
			}
			return ((IFileObject)parent).getChildren()[idx];
		}
	}
	public int getIndexOfChild(Object parent, Object child) {
		if (parent == this) {
			return indexOf(m_FileSystems, child);
		}else{
			if (parent instanceof IFileSystem) {
				parent = ((IFileSystem)parent).getRoot();
			}
			return indexOf(((IFileObject)parent).getChildren(), child);
		}
	}
	public void valueForPathChanged(TreePath path, Object newValue) {
		// do nothing
	}
	
	/**
	 * Matches by identity, not equals, so a child is found only if getChildren returns the same
	 * instances on each call; an absent child yields -1.
	 */
	private int indexOf(Object[] arr, Object o){
		for(int i=0; i < arr.length; i++){
			if(arr[i] == o){
				return i;
			}
		}
		return -1;
	}

	private IReportEngine m_Engine;
	private IFileSystem[] m_FileSystems;

	private List<TreeModelListener> m_Listeners = new ArrayList<TreeModelListener>();
}
