/*
 * Undoable replacement of one shape by another. swap moves every incoming and outgoing
 * relationship from one shape to the other. The replacing shape takes the original's rectangle,
 * which is captured at construction. Undo swaps back, restores that rectangle on the original, and
 * reselects the old selection.
 */
package com.alvator.canvas.commands;

import com.alvator.canvas.corego.GO;
import com.alvator.canvas.diagram.SelectionManager;
import com.alvator.canvas.geometry.RectangleEx;
import com.alvator.canvas.graph.Relationship;

public final class ReplaceGOCmd extends AbstractCommand
{
	public ReplaceGOCmd(GO from, GO to)
	{
		// The canvas comes from the source shape's diagram, so that shape must already belong to
		// one.
		super(from.getDiagram().getCanvas());

		m_From = from;
		m_To = to;
		m_FromRect = m_From.getRect();
	}

	public void doIt()
	{
		SelectionManager selMgr = getSelectionManager();

		m_OldSelections = selMgr.getSelections();
		// The repaint area is fixed here: the old selection bounds joined with the replaced
		// shape's paint rect. Undo and redo reuse it.
		m_RepaintRect = selMgr.getSelectionRect().union(m_From.getPaintRect());
		swap(m_From, m_To);
		m_To.setRect(m_FromRect);
		selMgr.setSelection(m_To);
		repaint();
	}

	public void undoIt()
	{
		swap(m_To, m_From);
		m_From.setRect(m_FromRect);
		getSelectionManager().setSelections(m_OldSelections);
		repaint();
	}

	public void redoIt()
	{
		swap(m_From, m_To);
		m_To.setRect(m_FromRect);
		getSelectionManager().setSelection(m_To);
		repaint();
	}

	private void repaint()
	{
		m_Canvas.drawRect(m_RepaintRect.left, m_RepaintRect.top,
							m_RepaintRect.width(), m_RepaintRect.height());
	}

	/**
	 * Incoming relationships get the new destination and outgoing ones get the new origin, so the
	 * other endpoint of each link stays the same.
	 */
	private void swap(GO from, GO to)
	{
		for (Relationship r : from.getInRelationships())
			r.setDestination(to);
		for (Relationship r : from.getOutRelationships())
			r.setOrigin(to);
	}

	private GO m_From;
	private GO m_To;
	private RectangleEx m_FromRect;
	private RectangleEx m_RepaintRect;
	private GO[] m_OldSelections;
}
