package com.alvator.erd.reportdesigner.shape;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A handle forwards its id to its shape, which decides what the id means.
 */
public abstract class Handle
{
	/**
	 * Create a handle.
	 * 
	 * @param s the shape this handle belongs to
	 * @param id the ID of the handle - it will be sent to setHandlePos or getHandlePos
	 * @param csr the cursor to show when mouse is positioned over the handle
	 */
	public Handle(AbstractShape s, int id, Cursor csr)
	{
		m_Shape = s;
		m_Id = id;
		m_Cursor = csr;
	}

	/**
	 * Used to create a read-only version of a handle.
	 * The subclass must also override draw, isHit, etc. to do nothing.
	 */
	protected Handle(Handle h)
	{
		m_Shape = h.m_Shape;
		m_Id = h.m_Id;
		m_Cursor = h.m_Cursor;
	}

	public int getId()
	{
		return m_Id;
	}

	/**
	 * Fill a point with the position of this handle.
	 * 
	 * @param pt the point to fill
	 */
	public void getPos(Point pt)
	{
		m_Shape.getHandlePos(m_Id, pt);
	}

	/**
	 * Set position of handle.
	 * 
	 * @param pt the new position
	 */
	public void setPos(Point pt)
	{
		// The position is snapped to the pixel grid into m_Point. The shape receives that point,
		// not the caller's pt.
		m_Point.x = AbstractShape.constrainToPixels(pt.x);
		m_Point.y = AbstractShape.constrainToPixels(pt.y);
		m_Shape.setHandlePos(m_Id, m_Point);
	}

	/**
	 * Find the cursor to use when mouse is over a handle.
	 */
	public Cursor getCursor()
	{
		return m_Cursor;
	}

	/**
	 * Return the area occupied by handle.
	 * The rectangle should be in the same coordinate system as handle's shape rectangle.
	 */
	public Rectangle getBoundingBox()
	{
		// The box grows 40 on the left and top and 60 on the right and bottom. This covers a
		// 100-wide square drawn from 40 before any point on the shape's edge.
		Rectangle rc = m_Shape.getRect();
		rc.x -= 40;
		rc.y -= 40;
		rc.width += 100;
		rc.height += 100;
		return rc;
	}

	/**
	 * Draw the handle.
	 */
	public abstract void draw(Graphics2D g);

	/**
	 * Check whether the point hits this handle.
	 */
	public abstract boolean isHit(Point pt);

	protected Point m_Point = new Point();
	protected AbstractShape m_Shape;
	protected Cursor m_Cursor;
	protected int m_Id;
}
