/*
 * Shows a page break as a dashed horizontal line across the full width of its chunk, placed at the
 * vertical position kept in the PageBreak model. Only that y value is stored: x is always 0, the
 * width comes from the chunk's shape, and the height is zero. Two fixed handles near the ends let
 * the user drag the line up or down, and each drag is clamped to the chunk's height.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.erd.reportdesigner.component.ComponentRegistry;
import com.alvator.report2.raw.model.PageBreak;
import com.alvator.report2.raw.model.ShapeGroup;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.List;

import javax.swing.Icon;

public class PageBreakShape extends UiModelElementShape
{
	@Override
	public String getName()
	{
		return ((PageBreak)m_Model).getName();
	}

	@Override
	public Icon getIcon()
	{
		return ComponentRegistry.getIcon(m_Model);
	}

	@Override
	public void setRect(Rectangle rc)
	{
		((PageBreak)m_Model).setPosition(rc.y);
	}

	@Override
	public void getRect(Rectangle rc)
	{
		rc.x = 0;
		rc.y = getPosition();
		rc.width = getWidth();
		rc.height = 0;
	}

	@Override
	protected void buildHandles(List list)
	{
	}

	@Override
	public int getHandleCount()
	{
		return 2;
	}

	@Override
	public Handle getHandle(int idx)
	{
		// Index 0 gives the left handle and any other index gives the right handle.
		if (idx == 0)
			return m_LeftHandle;
		return m_RightHandle;
	}

	@Override
	public void draw(Graphics2D g)
	{
		g.setColor(Color.darkGray);
		g.setStroke(DASHED);
		int y = getPosition();
		g.drawLine(0, y, getWidth(), y);
	}

	@Override
	public boolean contains(Point pt)
	{
		int y = getPosition();
		// A hit is any point within GAP of the line, at any x.
		return pt.y >= y - GAP && pt.y <= y + GAP;
	}

	@Override
	protected void getHandlePos(int id, Point pt)
	{
		// Handles sit 200 in from each end of the line.
		if (id == 0)
			pt.x = 200;
		else
			pt.x = getWidth() - 200;
		pt.y = getPosition();
	}

	@Override
	protected void setHandlePos(int id, Point pt)
	{
		if (!(getModel().getParent() instanceof ShapeGroup))
		{
			int[] vrulers = getVRulers();
			// Only vertical rulers are passed, since the x of the point is ignored.
			snapToRulers(pt, null, vrulers, true);
		}

		// make sure y is within the chunk boundaries
		Rectangle rc = getChunk().getShape().getRect();
		// Example: with a chunk height of 5000, dragging to -30 stores 0 and dragging to 6000
		// stores 5000.
		int y = Math.max(0, pt.y);
		y = Math.min(rc.height, y);
		((PageBreak)m_Model).setPosition(y);
	}

	protected int getPosition()
	{
		return ((PageBreak)m_Model).getPosition();
	}

	protected int getWidth()
	{
		Rectangle rc = getChunk().getShape().getRect();
		return rc.width;
	}

	public static final int GAP = 60;

	private SizeHandle m_LeftHandle = new SizeHandle(this, 0, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	private SizeHandle m_RightHandle = new SizeHandle(this, 1, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

	/**
	 * Dash pattern of 200 drawn and 200 skipped.
	 */
	private static final Stroke DASHED = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0,
			new float[] { 200, 200 }, 0);
}
