/*
 * Draws a handle as an 80 by 80 square centred on the shape's handle position: gray when the
 * handle is locked, green otherwise. It accepts clicks up to 80 away on each axis, so the
 * clickable area is larger than the square drawn.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.erd.UIConstants;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;

public class SizeHandle extends Handle
{
	public SizeHandle(AbstractShape s, int id, Cursor csr)
	{
		super(s, id, csr);
	}

	@Override
	public void draw(Graphics2D g)
	{
		m_Shape.getHandlePos(m_Id, m_Point);

		if (m_Shape.isHandleLocked(m_Id))
			g.setColor(Color.gray);
		else
			g.setColor(Color.green);
		g.fillRect(m_Point.x - 40, m_Point.y - 40, 80, 80);

		g.setColor(Color.black);
		g.setStroke(UIConstants.THIN_LINE);
		g.drawRect(m_Point.x - 40, m_Point.y - 40, 80, 80);
	}

	@Override
	public boolean isHit(Point pt)
	{
		if (m_Shape.isHandleLocked(m_Id))
			return false;
		
		getPos(m_Point);
		int diffX = pt.x - m_Point.x;
		int diffY = pt.y - m_Point.y;
		// The hit test reaches 80 on each side, twice the drawn half-size of 40.
		return Math.abs(diffX) < 80 && Math.abs(diffY) < 80;
	}
}
