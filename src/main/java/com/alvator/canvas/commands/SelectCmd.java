/*
 * Undoable selection change. doIt saves the old selection and the bounds of both the old and the
 * new selection, each grown by 3. Every step then repaints both rectangles, so the marks on the
 * old and the new selection are both redrawn.
 */
package com.alvator.canvas.commands;

import com.alvator.canvas.corego.GO;
import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.diagram.SelectionManager;
import com.alvator.canvas.geometry.RectangleEx;

public class SelectCmd extends AbstractCommand
{

	public SelectCmd(ICanvas c, GO[] newSelections)
	{
		super(c);
		// The array is copied, so later edits to the caller's array do not change what this
		// command selects.
		m_NewSelections = new GO[newSelections.length];
		for (int i = 0; i < m_NewSelections.length; i++)
			m_NewSelections[i] = newSelections[i];
	}

	public void doIt()
	{
		SelectionManager selMgr = getSelectionManager();
		m_OldSelections = selMgr.getSelections();
		// The old rectangle must be read before setSelections, and the new one after it; swapping
		// the order would repaint the same area twice.
		m_OldRc = selMgr.getSelectionRect().grow(3);
		selMgr.setSelections(m_NewSelections);
		m_NewRc = selMgr.getSelectionRect().grow(3);
		repaint();
	}

	public void undoIt()
	{
		getSelectionManager().setSelections(m_OldSelections);
		repaint();
	}

	public void redoIt()
	{
		getSelectionManager().setSelections(m_NewSelections);
		repaint();
	}

	/**
	 * Both rectangles are redrawn whichever way the selection goes, so undo and redo can share
	 * this method.
	 */
	private void repaint()
	{
		m_Canvas.drawRect(m_OldRc.left, m_OldRc.top, m_OldRc.width(), m_OldRc.height());
		m_Canvas.drawRect(m_NewRc.left, m_NewRc.top, m_NewRc.width(), m_NewRc.height());
	}

	private GO[] m_OldSelections;
	private GO[] m_NewSelections;
	private RectangleEx m_OldRc;
	private RectangleEx m_NewRc;
}
