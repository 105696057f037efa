/*
 * Undoable deletion of the current selection. doIt asks each selected shape to add the nodes it
 * would take with it to one shared set, then disconnects that set and clears the selection. Undo
 * reconnects the same set and restores the saved selection. Redo disconnects it again. All three
 * repaint the rectangle fixed in doIt.
 */
package com.alvator.canvas.commands;

import com.alvator.canvas.corego.GO;
import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.diagram.SelectionManager;
import com.alvator.canvas.geometry.RectangleEx;
import com.alvator.canvas.graph.Node;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class DeleteCmd extends AbstractCommand
{
	public DeleteCmd(ICanvas c)
	{
		super(c);
	}

	public void doIt()
	{
		SelectionManager selMgr = getSelectionManager();

		m_RepaintRc = selMgr.getSelectionRect();
		m_Selections = selMgr.getSelections();
		for (int i = 0; i < m_Selections.length; i++)
			m_Selections[i].buildDeleteSet(m_Deleted);
		disconnectShapes();
		selMgr.removeAllSelections();
		// The repaint area starts as the selection rectangle and grows by each removed node's
		// paint rect, so dependents drawn outside the selection are also erased.
		for (Iterator<Node> it = m_Deleted.iterator(); it.hasNext();) {
			// The cast assumes every collected node is a GO; any other node would throw
			// ClassCastException.
			GO go = (GO)it.next();
			m_RepaintRc = m_RepaintRc.union(go.getPaintRect());
		}
		draw(m_RepaintRc);
	}

	public void undoIt()
	{
		SelectionManager selMgr = getSelectionManager();

		reconnectShapes();
		selMgr.setSelections(m_Selections);
		draw(m_RepaintRc);
	}

	public void redoIt()
	{
		SelectionManager selMgr = getSelectionManager();

		disconnectShapes();
		selMgr.removeAllSelections();
		draw(m_RepaintRc);
	}

	private void disconnectShapes()
	{
		for (Node n : m_Deleted)
			n.disconnect();
	}

	private void reconnectShapes()
	{
		for (Node n : m_Deleted)
			n.reconnect();
	}

	private void draw(RectangleEx rc)
	{
		m_Canvas.drawRect(rc.left, rc.top, rc.width(), rc.height());
	}

	/**
	 * A set, so a node reached from several selected shapes is disconnected and reconnected once.
	 */
	private Set<Node> m_Deleted = new HashSet<Node>();
	private RectangleEx m_RepaintRc;
	private GO[] m_Selections;
}
