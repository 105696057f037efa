/*
 * Undoable deletion starting from one node. doIt saves the selection, fills a set through the
 * node's buildDeleteSet, disconnects that set, and keeps only the selected shapes that were not
 * deleted. Undo reconnects the set and restores the full saved selection. Redo repeats the
 * disconnect and filtering.
 */
package com.alvator.canvas.commands;

import com.alvator.canvas.corego.GO;
import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.graph.Node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeleteNodeCmd extends AbstractCommand
{
	public DeleteNodeCmd(ICanvas c, Node n)
	{
		super(c);
		m_Node = n;
	}

	public void doIt()
	{
		m_OldSelections = getSelectionManager().getSelections();
		m_Node.buildDeleteSet(m_Deleted);
		disconnectNodes();
		removeSelections();
		m_Canvas.refresh();
	}

	public void undoIt()
	{
		reconnectNodes();
		restoreSelections();
		m_Canvas.refresh();
	}

	public void redoIt()
	{
		disconnectNodes();
		removeSelections();
		m_Canvas.refresh();
	}

	private void removeSelections()
	{
		// For example, with an old selection {A, B} where A was deleted, the new selection is {B}.
		// Redo filters the same saved array, so it gives the same result.
		List<GO> list = new ArrayList<GO>();

		for (int i = 0; i < m_OldSelections.length; i++) {
			GO o = m_OldSelections[i];
			if (!m_Deleted.contains(o))
				list.add(o);
		}
		GO[] newSel = new GO[list.size()];
		list.toArray(newSel);
		getSelectionManager().setSelections(newSel);
	}

	private void restoreSelections()
	{
		getSelectionManager().setSelections(m_OldSelections);
	}

	private void disconnectNodes()
	{
		for (Node n: m_Deleted)
			n.disconnect();
	}

	private void reconnectNodes()
	{
		for (Node n: m_Deleted)
			n.reconnect();
	}

	/**
	 * A set, so nodes added more than once are handled only once.
	 */
	private Set<Node> m_Deleted = new HashSet<Node>();
	private GO[] m_OldSelections;
	private Node m_Node;
}
