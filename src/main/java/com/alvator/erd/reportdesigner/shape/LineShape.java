/*
 * Keeps a straight line as a bounding rectangle plus two endpoints. Each endpoint is stored as a
 * fraction of the model's divisor across that rectangle. setPoints turns two absolute points into
 * a padded rectangle and fractional endpoints. The two end handles convert those fractions back to
 * positions inside the child rectangle, and convert dragged positions into fractions again.
 * Dragging an endpoint changes only the fractions, never the rectangle, so an endpoint cannot
 * leave the current bounds.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.report2.raw.model.Line;
import com.alvator.report2.raw.model.ShapeGroup;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

public class LineShape extends UiElementShape
{
	public void setPoints(Point[] pts)
	{
		Line line = (Line)m_Model;
		int arrowWidth = Math.max(line.getArrowWidth1(), line.getArrowWidth2());
		int lineWidth = line.getLineWidth();
		// Pads the box by half the wider of arrow and line width, plus 20, so arrows and thick
		// strokes fit inside.
		int padding = Math.max(arrowWidth / 2, lineWidth / 2) + 20;

		int x = Math.min(pts[0].x, pts[1].x);
		int y = Math.min(pts[0].y, pts[1].y);
		int width = Math.abs(pts[0].x - pts[1].x);
		int height = Math.abs(pts[0].y - pts[1].y);

		// Example: points (100,100) and (500,300) with line width 20 and no arrows give padding 30
		// and a box at (70,70) of size 460 by 260.
		int rx = x - padding;
		int ry = y - padding;
		int rw = width + 2 * padding;
		int rh = height + 2 * padding;

		line.setLeft(rx);
		line.setTop(ry);
		line.setWidth(rw);
		line.setHeight(rh);

		// draw the line according to the original as much as possible
		if (pts[0].x == x)
		{
			line.setX1(divisor(padding, rw, line.getDivisor()));
			line.setX2(divisor(rw - padding, rw, line.getDivisor()));
		}
		else
		{
			line.setX1(divisor(rw - padding, rw, line.getDivisor()));
			line.setX2(divisor(padding, rw, line.getDivisor()));
		}

		if (pts[0].y == y)
		{
			line.setY1(divisor(padding, rh, line.getDivisor()));
			line.setY2(divisor(rh - padding, rh, line.getDivisor()));
		}
		else
		{
			line.setY1(divisor(rh - padding, rh, line.getDivisor()));
			line.setY2(divisor(padding, rh, line.getDivisor()));
		}
	}

	/**
	 * Converts pos within range into a fraction of divisor, e.g. 30 of 460 becomes 30*divisor/460,
	 * rounded to a pixel multiple.
	 */
	private int divisor(int pos, int range, int divisor)
	{
		// multiply first, then divide - to get as much accuracy as possible
		// then make sure the result is a multiple of pixel size
		// we don't want to do AbstractShape.constrainToPixels(pos) * divisor / range
		// because that could send the result out of range
		return AbstractShape.constrainToPixels(pos * divisor / range);
	}

	/**
	 * The ids given to m_Handle1 and m_Handle2.
	 */
	private static final int START_HANDLE = 10;
	private static final int END_HANDLE = 11;

	@Override
	protected void buildHandles(List<Handle> list)
	{
		// The two end handles go in ahead of the superclass handles.
		list.add(m_Handle2);
		list.add(m_Handle1);
		super.buildHandles(list);
	}

	@Override
	public int getHandleCount()
	{
		return super.getHandleCount() + 2;
	}

	@Override
	public Handle getHandle(int idx)
	{
		// Indices past the superclass handles map to the two ends: the first extra index gives the
		// start handle and any later one gives the end handle.
		int count = super.getHandleCount();
		if (idx < count)
			return super.getHandle(idx);

		// the last two
		idx -= count;
		if (idx == 0)
			return m_Handle1;
		return m_Handle2;
	}

	@Override
	protected void getHandlePos(int id, Point pt)
	{
		Rectangle rc = getChildRect();
		Line line = ((Line)m_Model);
		int divisor = line.getDivisor();
		// Fractions above the divisor are capped so a handle never lands outside the child
		// rectangle.
		int x1 = Math.min(line.getX1(), divisor);
		int y1 = Math.min(line.getY1(), divisor);
		int x2 = Math.min(line.getX2(), divisor);
		int y2 = Math.min(line.getY2(), divisor);

		if (id == START_HANDLE)
		{
			// Example: with X1 at half the divisor and a rectangle at x 70 of width 460, the
			// handle sits at x 300.
			pt.x = rc.x + x1 * rc.width / divisor;
			pt.y = rc.y + y1 * rc.height / divisor;
		}
		else if (id == END_HANDLE)
		{
			pt.x = rc.x + x2 * rc.width / divisor;
			pt.y = rc.y + y2 * rc.height / divisor;
		}
		else
			super.getHandlePos(id, pt);
	}

	@Override
	protected void setHandlePos(int id, Point pt)
	{
		int[] hrulers = null;
		int[] vrulers = null;
		// Snapping to rulers is skipped when the line is inside a shape group.
		if (!(getModel().getParent() instanceof ShapeGroup))
		{
			hrulers = getHRulers();
			vrulers = getVRulers();
			snapToRulers(pt, hrulers, vrulers, true);
		}

		if (id >= START_HANDLE)
		{
			Rectangle rc = getChildRect();
			Line line = (Line)m_Model;
			int divisor = line.getDivisor();
			// A rectangle of zero width or height maps the coordinate to 0, which avoids dividing
			// by zero.
			int x = rc.width == 0 ? 0 : (pt.x - rc.x) * divisor / rc.width;
			int y = rc.height == 0 ? 0 : (pt.y - rc.y) * divisor / rc.height;

			// Clamps the fraction to the range 0 to divisor, so dragging past an edge pins the
			// endpoint to that edge.
			if (x < 0)
				x = 0;
			if (y < 0)
				y = 0;
			if (x > divisor)
				x = divisor;
			if (y > divisor)
				y = divisor;

			if (id == START_HANDLE)
			{
				line.setX1(x);
				line.setY1(y);
			}
			else if (id == END_HANDLE)
			{
				line.setX2(x);
				line.setY2(y);
			}
		}
		else
			super.setHandlePos(id, pt);
	}

	private SizeHandle m_Handle1 = new SizeHandle(this, START_HANDLE, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	private SizeHandle m_Handle2 = new SizeHandle(this, END_HANDLE, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
}
