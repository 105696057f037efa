/*
 * Undoable paste. doIt attaches each shape to the current diagram with an Owns relationship and
 * selects them. Undo disconnects them and restores the earlier selection. Redo reconnects and
 * reselects them. Each step refreshes the whole canvas.
 */
package com.alvator.canvas.commands;

import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.diagram.SelectionManager;
import com.alvator.canvas.graph.RelType;

public final class PasteCmd extends AbstractCommand
{
	public PasteCmd(ICanvas c, GO[] gos)
	{
		super(c);

		// The array is copied, so later changes to the caller's array do not alter the pasted set;
		// the shapes themselves are shared.
		m_GOs = new GO[gos.length];
		for (int i = 0; i < m_GOs.length; i++)
			m_GOs[i] = gos[i];
	}

	public void doIt()
	{
		SelectionManager selMgr = getSelectionManager();

		// The selection is saved before the pasted shapes replace it, so undo can restore it.
		m_OldSelections = selMgr.getSelections();
		Diagram d = m_Canvas.getDiagram();
		for (int i = 0; i < m_GOs.length; i++) {
			GO go = m_GOs[i];
			d.connectTo(go, RelType.Owns);
		}
		selMgr.setSelections(m_GOs);
		m_Canvas.refresh();
	}

	public void undoIt()
	{
		for (int i = 0; i < m_GOs.length; i++) {
			GO go = m_GOs[i];
			go.disconnect();
		}
		getSelectionManager().setSelections(m_OldSelections);
		m_Canvas.refresh();
	}

	public void redoIt()
	{
		for (int i = 0; i < m_GOs.length; i++) {
			GO go = m_GOs[i];
			go.reconnect();
		}
		getSelectionManager().setSelections(m_GOs);
		m_Canvas.refresh();
	}

	protected GO[] m_GOs;
	private GO[] m_OldSelections;

}
