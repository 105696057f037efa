/*
 * Starts drag-and-drop from a JTree: when a drag gesture is recognized, the selected node's name
 * is wrapped in a FieldTransferable and a drag begins. String nodes supply themselves, IRenderable
 * nodes supply getName(), and other node types start no drag. An inner listener switches the drag
 * cursor as the drop action changes, and shows the no-drop cursor when the drag leaves a target.
 */
package com.alvator.perspective.view.tree;

import com.alvator.ui.IRenderable;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * 
 * A drag handler for tree 
 *
 */

public class DragHandler implements DragGestureListener
{
	
	public DragHandler(JTree tree)
	{
		m_Tree = tree;
		m_DragSource = new DragSource();
		// The tree becomes a drag source that accepts move and copy gestures, reported to this
		// handler.
		m_DragSource.createDefaultDragGestureRecognizer(
				m_Tree,
				DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY,
				this);
	}

	public void dragGestureRecognized(DragGestureEvent ev) 
	{
		// The drag uses the selected path, not the location where the gesture began.
		TreePath tp = m_Tree.getSelectionPath();
		if(tp != null)
		{
			Object o = tp.getLastPathComponent();
			if (o instanceof String)
			{
				String s = (String)o;
				Transferable t = new FieldTransferable(s);
				m_DragSource.startDrag(ev, null, t, m_DSL);
			}
			else if (o instanceof IRenderable)
			{
				String s = ((IRenderable)o).getName();
				Transferable t = new FieldTransferable(s);
				m_DragSource.startDrag(ev, null, t, m_DSL);
			}
		}
	}
	private class DSL implements DragSourceListener // Drag Source Listener
	{
		public void dragEnter(DragSourceDragEvent dsde)
		{
			updateCursor(dsde);
		}
		
		public void dragOver(DragSourceDragEvent dsde)
		{
			updateCursor(dsde);
		}
		
		public void dropActionChanged(DragSourceDragEvent dsde)
		{
			updateCursor(dsde);
		}
		
		public void dragDropEnd(DragSourceDropEvent dsde)
		{
			if (dsde.getDropSuccess())
			{
				dsde.getDropAction();
			}
		}
		
		/**
		 * Leaving a drop target shows the no-drop cursor until dragEnter or dragOver sets another
		 * one.
		 */
		public void dragExit(DragSourceEvent dse)
		{
			DragSourceContext context = dse.getDragSourceContext();
			context.setCursor(DragSource.DefaultCopyNoDrop);
		}
		
		/**
		 * Copy is tested first, so an action with both bits, e.g. ACTION_COPY_OR_MOVE, shows the
		 * copy cursor; an action with neither bit shows no-drop.
		 */
		protected void updateCursor(DragSourceDragEvent dsde)
		{
			DragSourceContext context = dsde.getDragSourceContext();		
			int myaction = dsde.getDropAction();
			if ((myaction & DnDConstants.ACTION_COPY) != 0)
			{
				context.setCursor(DragSource.DefaultCopyDrop);
			}
			else if ((myaction & DnDConstants.ACTION_MOVE) != 0)
			{
				context.setCursor(DragSource.DefaultMoveDrop);
			}
			else
			{
				context.setCursor(DragSource.DefaultCopyNoDrop);
			}
		}
	}
	
	private JTree m_Tree;
	private DragSource m_DragSource;
	private DSL m_DSL = new DSL();
}
