/*
 * Adapts a tree of raw model elements to Swing's TreeModel: any IRawElementHolder is an inner node
 * whose children come from its raw-element accessors, and any other object is a leaf. Code that
 * changes the tree must call one of the public fire methods. Each of them sets the dirty flag and
 * then passes one event to every registered listener in registration order. The flag stays set
 * until setDirty(false) is called.
 */
package com.alvator.report2.raw.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ElementTreeModel  implements TreeModel {
	
	public ElementTreeModel(IRawElementHolder root) {
	
		m_Root = root;
	}
	
	public boolean isDirty() {
	
		return m_IsDirty;
	}
	
	public void setDirty(boolean b) {
		m_IsDirty=b;
	}
	
	public synchronized void addTreeModelListener(TreeModelListener tml) {
	
		m_Listeners.add( tml );
	}
	
	public synchronized void removeTreeModelListener(TreeModelListener tml) {
	
		m_Listeners.remove( tml );
	}
	
	public Object getChild(Object parent, int idx) {
	
		// The parent must be an IRawElementHolder, because the cast throws ClassCastException
		// otherwise.
		IRawElementHolder p = (IRawElementHolder) parent;
		return p.getRawElement(idx);
	}
	
	public int getChildCount(Object parent) {
	
		// A leaf or a null parent fails the instanceof test and reports zero children.
		if ( ! (parent instanceof IRawElementHolder) ) return 0;
		IRawElementHolder p = (IRawElementHolder) parent;
		return p.getRawElementCount();
	}
	
	public int getIndexOfChild(Object parent, Object child) {
		
		// A null parent or a child that is not a RawModelElement gives -1, which TreeModel uses
		// for "not a child".
		if ( ( child instanceof RawModelElement ) && ( parent != null ) ) {
			
			IRawElementHolder p = (IRawElementHolder) parent;
			return p.indexOfRawElement( (RawModelElement) child );
			
		}
		
		return -1;
	}
	
	public Object getRoot() {
	
		return m_Root;
	}
	
	public boolean isLeaf(Object node) {
	
		// A null node is not an instance of anything, so it counts as a leaf.
		return ! ( node instanceof IRawElementHolder );
	}
	
	/**
	 * Edits made in a tree view are ignored: no value is stored and no event is fired.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
	
	}
	
	// calculate a tree path from an element
	public TreePath getTreePath(RawModelElement n) {
	
		// Each ancestor is inserted at index 0, so the path runs from the top down. For example,
		// element e in holder h under root r gives [r, h, e]. The path starts at the first
		// ancestor whose parent is null, whether or not that is m_Root.
		List<Object> list = new ArrayList<Object>();
		
		list.add(0,n);
		IRawElementHolder p = n.getParent();
		
		while ( p != null ) {
		
			list.add( 0 , p );
			p = p.getParent();
		}
		
		
		Object[] path = new Object[list.size()];
		list.toArray(path);
		
		return new TreePath(path);
	}
	
	/**
	 * These overloads carry child indexes and child objects, so the path is that of the parent
	 * whose children changed.
	 */
	public void fireInsertedEvent( TreePath tp , int[] cidx , Object[] children ) {
	
		m_IsDirty = true;
		TreeModelEvent ev = new TreeModelEvent( this , tp , cidx , children);
		fireInsertedEvent(ev);
	}
	
	public void fireRemovedEvent( TreePath tp , int[] cidx , Object[] children ) {
	
		m_IsDirty = true;
		TreeModelEvent ev = new TreeModelEvent( this , tp , cidx , children);
		fireRemovedEvent(ev);
	}
	
	public void fireChangedEvent( TreePath tp , int[] cidx , Object[] children ) {
		
		m_IsDirty = true;
		TreeModelEvent ev = new TreeModelEvent( this , tp , cidx , children);
		fireChangedEvent(ev);
	}
	
	/**
	 * These overloads carry only a path and no child indexes.
	 */
	public void fireInsertedEvent( TreePath tp  ) {
	
		m_IsDirty = true;
		TreeModelEvent ev = new TreeModelEvent( this , tp  );
		fireInsertedEvent(ev);
	}
	
	public void fireRemovedEvent( TreePath tp ) {
	
		m_IsDirty = true;
		TreeModelEvent ev = new TreeModelEvent( this , tp );
		fireRemovedEvent(ev);
	}
	
	public void fireChangedEvent( TreePath tp) {
		
		m_IsDirty = true;
		TreeModelEvent ev = new TreeModelEvent( this , tp );
		fireChangedEvent(ev);
	}
	
	public void fireStructureChangedEvent( TreePath tp) {
	
		m_IsDirty = true;
		TreeModelEvent ev = new TreeModelEvent( this , tp );
		fireStructureChangedEvent(ev);
	}
	
	private void fireInsertedEvent(TreeModelEvent event) {
	
		// Listeners must not add or remove listeners while being notified, because the list
		// iterator would then throw ConcurrentModificationException.
		Iterator<TreeModelListener> tmlIt = m_Listeners.iterator();
		
		while ( tmlIt.hasNext() ) {
		
			TreeModelListener tml = tmlIt.next();
			tml.treeNodesInserted(event);
		}
	}
	
	private void fireRemovedEvent(TreeModelEvent event) {
	
		Iterator<TreeModelListener> tmlIt = m_Listeners.iterator();
		
		while ( tmlIt.hasNext() ) {
		
			TreeModelListener tml = tmlIt.next();
			tml.treeNodesRemoved(event);
		}
	}
	
	private void fireChangedEvent(TreeModelEvent event) {
		
		Iterator<TreeModelListener> tmlIt = m_Listeners.iterator();
		
		while ( tmlIt.hasNext() ) {
		
			TreeModelListener tml = tmlIt.next();
			tml.treeNodesChanged(event);
		}
	}
	
	private void fireStructureChangedEvent(TreeModelEvent event) {
	
		Iterator<TreeModelListener> tmlIt = m_Listeners.iterator();
		
		while ( tmlIt.hasNext() ) {
		
			TreeModelListener tml = tmlIt.next();
			tml.treeStructureChanged(event);
		}
	}
	
	/**
	 * A plain list keeps duplicates: a listener added twice is notified twice, and each remove
	 * call takes away one occurrence.
	 */
	private List<TreeModelListener> m_Listeners = new ArrayList<TreeModelListener>();
	private IRawElementHolder m_Root;
	private boolean m_IsDirty;
	
}
