/*
 * Undoable move of the selection by a fixed offset. doIt saves the selected shapes and moves them.
 * Undo and redo reselect those shapes and move them by the negated or the original offset.
 */
package com.alvator.canvas.commands;

import com.alvator.canvas.corego.GO;
import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.diagram.SelectionManager;
import com.alvator.canvas.geometry.RectangleEx;

public final class MoveCmd extends AbstractCommand
{
	public MoveCmd(ICanvas c, int offsetX, int offsetY)
	{
		super(c);
		m_OffsetX = offsetX;
		m_OffsetY = offsetY;
	}

	public void doIt()
	{
		m_Selections = getSelectionManager().getSelections();
		moveSelections(m_OffsetX, m_OffsetY);
	}

	public void undoIt()
	{
		// The selection is restored first because moveSelections moves whatever is currently
		// selected.
		getSelectionManager().setSelections(m_Selections);
		moveSelections(-m_OffsetX, -m_OffsetY);
	}

	public void redoIt()
	{
		getSelectionManager().setSelections(m_Selections);
		moveSelections(m_OffsetX, m_OffsetY);
	}

	/**
	 * The repaint covers the union of the paint rectangles before and after the move. For example,
	 * a span of 10 to 50 moved by 20 repaints 10 to 70, so the vacated area is cleared too.
	 */
	private void moveSelections(int x, int y)
	{
		SelectionManager selMgr = getSelectionManager();
		RectangleEx rc1 = selMgr.getSelectionPaintRect();

		selMgr.moveSelections(x, y);

		RectangleEx rc2 = selMgr.getSelectionPaintRect();
		draw(rc1.union(rc2));
	}

	private void draw(RectangleEx rc)
	{
		m_Canvas.drawRect(rc.left, rc.top, rc.width(), rc.height());
	}

	private int m_OffsetX;
	private int m_OffsetY;
	private GO[] m_Selections;
}
