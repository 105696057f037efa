/*
 * Undo record for a handle drag. doIt leaves the handle untouched, while undo and redo set it to
 * the start or stop point and repaint the rectangle the caller supplied.
 */
package com.alvator.canvas.commands;

import com.alvator.canvas.corego.Handle;
import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.geometry.RectangleEx;

import java.awt.Point;

public final class HandleCmd extends AbstractCommand
{
	/**
	 * The points and the rectangle are stored by reference, so later changes to them by the caller
	 * would show here.
	 */
	public HandleCmd(ICanvas c, Handle h, Point start, Point stop, RectangleEx rc)
	{
		super(c);
		m_Handle = h;
		m_Start = start;
		m_Stop = stop;
		m_RepaintRc = rc;
	}

	public void doIt()
	{
	}

	public void undoIt()
	{
		m_Handle.setPoint(m_Start);
		draw(m_RepaintRc);
	}

	public void redoIt()
	{
		m_Handle.setPoint(m_Stop);
		draw(m_RepaintRc);
	}

	private void draw(RectangleEx rc)
	{
		m_Canvas.drawRect(rc.left, rc.top, rc.width(), rc.height());
	}

	private Handle m_Handle;
	private Point m_Start;
	private Point m_Stop;
	private RectangleEx m_RepaintRc;
}
