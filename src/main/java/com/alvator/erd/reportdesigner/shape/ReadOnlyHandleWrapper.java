package com.alvator.erd.reportdesigner.shape;

import com.alvator.erd.UIConstants;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * A read-only wrapper for a handle that draws a rectangle but doesn't respond to mouse moves
 */
public class ReadOnlyHandleWrapper extends Handle
{
	public ReadOnlyHandleWrapper(Handle h)
	{
		super(h);
		// Only wrapped size handles are drawn. isHit is always false, so the wrapper never takes
		// the mouse.
		isSizeHandle = h instanceof SizeHandle;
	}

	@Override
	public boolean isHit(Point pt)
	{
		return false;
	}

	@Override
	public void draw(Graphics2D g)
	{
		if (isSizeHandle)
		{
			m_Shape.getHandlePos(m_Id, m_Point);

			g.setColor(Color.gray);
			// This square is 100 wide and grey. SizeHandle draws 80 in green or grey.
			g.fillRect(m_Point.x - 40, m_Point.y - 40, 100, 100);

			g.setColor(Color.black);
			g.setStroke(UIConstants.THIN_LINE);
			g.drawRect(m_Point.x - 40, m_Point.y - 40, 100, 100);
		}
	}

	private final boolean isSizeHandle;
}
