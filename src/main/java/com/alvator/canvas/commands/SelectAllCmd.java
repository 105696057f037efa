/*
 * Undoable select-all. doIt takes every shape of the current diagram as the new selection, saves
 * the old selection, and repaints the new selection's bounds grown by 3. Undo and redo switch
 * between the two saved arrays and repaint that same rectangle.
 */
package com.alvator.canvas.commands;

import com.alvator.canvas.corego.GO;
import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.diagram.SelectionManager;
import com.alvator.canvas.geometry.RectangleEx;
import com.alvator.canvas.graph.Node;

import java.util.ArrayList;
import java.util.List;

public class SelectAllCmd extends AbstractCommand
{
	public SelectAllCmd(ICanvas c)
	{
		super(c);
	}

	public void doIt()
	{
		SelectionManager selMgr = getSelectionManager();
		List<Node> list = new ArrayList<Node>();

		// Copying through a list turns the diagram's collection into a GO array. toArray throws
		// ArrayStoreException if any shape is not a GO.
		list.addAll(m_Canvas.getDiagram().shapes());
		m_NewSelections = new GO[list.size()];
		list.toArray(m_NewSelections);

		m_OldSelections = selMgr.getSelections();
		selMgr.setSelections(m_NewSelections);
		// Every shape is selected, so this rectangle spans any earlier selection made from those
		// shapes. That lets undo repaint the same area.
		m_NewRc = selMgr.getSelectionRect().grow(3);
		m_Canvas.drawRect(m_NewRc.left, m_NewRc.top, m_NewRc.width(), m_NewRc.height());
	}

	public void undoIt()
	{
		getSelectionManager().setSelections(m_OldSelections);
		m_Canvas.drawRect(m_NewRc.left, m_NewRc.top, m_NewRc.width(), m_NewRc.height());
	}

	public void redoIt()
	{
		getSelectionManager().setSelections(m_NewSelections);
		m_Canvas.drawRect(m_NewRc.left, m_NewRc.top, m_NewRc.width(), m_NewRc.height());
	}

	private GO[] m_OldSelections;
	private GO[] m_NewSelections;
	private RectangleEx m_NewRc;
}
