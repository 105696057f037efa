package com.alvator.erd.reportdesigner.shape;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * When a list of shapes is selected, one of the shapes is selected as "handle"
 * with the rest of the list calculating their positions relative to handle.
 * In order to move the shapes, the handle must be moved which would move the other shapes.
 */
public class MoveHandle extends Handle
{
	public MoveHandle(AbstractShape s, int id)
	{
		super(s, id, Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
	}

	@Override
	public void draw(Graphics2D g)
	{
		// do nothing
	}

	@Override
	public boolean isHit(Point pt)
	{
		// A locked handle is never hit. Otherwise the whole shape area grabs it, which is why
		// nothing is drawn.
		if (m_Shape.isHandleLocked(m_Id))
			return false;

		// let the shape handle the check
		return m_Shape.contains(pt);
	}
}
