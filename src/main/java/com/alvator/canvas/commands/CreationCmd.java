/*
 * Undoable command for a newly created shape and an optional linked node. doIt only selects the
 * shape and records the current diagram and scroll position. Undo and redo switch back to that
 * diagram view, then disconnect or reconnect the objects.
 */
package com.alvator.canvas.commands;

import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.graph.Node;

import java.awt.Point;

public class CreationCmd extends AbstractCommand
{
	public CreationCmd(ICanvas c, Node n, GO g)
	{
		super(c);

		assert g != null;

		m_Node = n;
		m_GO = g;
		// The selection is captured at construction, before doIt replaces it with the new shape.
		m_PrevSel = getSelectionManager().getSelections();
	}

	public void doIt()
	{
		getSelectionManager().setSelection(m_GO);
		storeDiagram();
	}

	public void undoIt()
	{
		// The node is optional; when it is null, only the shape is detached.
		if (m_Node != null)
			m_Node.disconnect();
		m_GO.disconnect();
		showDiagram();
		m_Canvas.drawShape(m_GO);
		getSelectionManager().setSelections(m_PrevSel);
	}

	public void redoIt()
	{
		if (m_Node != null)
			m_Node.reconnect();
		m_GO.reconnect();
		showDiagram();
		getSelectionManager().setSelection(m_GO);
	}

	private void storeDiagram()
	{
		m_Diagram = m_Canvas.getDiagram();
		m_Point = m_Canvas.getScrollPosition();
	}

	private void showDiagram()
	{
		m_Canvas.setDiagram(m_Diagram, m_Point);
	}

	private Node m_Node;
	private GO m_GO;
	private GO[] m_PrevSel;
	private Diagram m_Diagram;
	private Point m_Point;
}
