/*
 * Lays out a table element as three stacked section shapes: the header is pinned to the top of the
 * table's inner rectangle, the footer to the bottom, and the body fills what is left. setRect
 * enforces a minimum size that fits borders, padding, header and footer, then calls
 * layoutSections. draw calls setRect on every paint, so the sections always follow the table's
 * current bounds. Two extra handles on the header/body and body/footer boundaries change the
 * header and footer heights, clamped so the body keeps room and no section cuts off its children.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.Table;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Iterator;
import java.util.List;

public class TableShape extends UiElementShape
{
	private static final int HEADER_HEIGHT_HANDLE	= 10;
	private static final int FOOTER_HEIGHT_HANDLE	= 11;
	/**
	 * Horizontal distance of both section handles from the table's left edge plus border.
	 */
	private static final int X_OFFSET = 160;
	
	/**
	 * Typed view of the same model as m_Model, set before the base class receives the element.
	 */
	protected Table m_TableModel;
	
	@Override
	public void setModel(RawModelElement e)
	{
		m_TableModel = (Table)e;
		super.setModel(e);
	}

	/**
	 * Fills rc with the full table bounds, unlike the no-argument getChildRect from
	 * UiElementShape, which removes borders and padding.
	 */
	public void getChildRect(Rectangle rc)
	{
		getRect(rc);
	}

	/**
	 * Adds up the current section heights and grows the table, then lays it out again, only when
	 * that total exceeds the model height; the table never shrinks here.
	 */
	@Override
	public void sizeToFitChildren()
	{
		TableSectionShape header = getHeaderShape();
		TableSectionShape body = getBodyShape();
		TableSectionShape footer = getFooterShape();
		Rectangle temp = new Rectangle();
		
		body.getRect(temp);
		int height = temp.height;

		if (header != null)
		{
			header.getRect(temp);
			height += temp.height;
		}
		if (footer != null)
		{
			footer.getRect(temp);
			height += temp.height;
		}
		
		if (height > m_Model.getHeight())
		{
			m_Model.setHeight(height);
			layoutSections();
		}
	}

	@Override
	public void setRect(Rectangle rc)
	{
		Table table = (Table)m_Model;

		int borderWidth = table.getBorderWidth();
		// A border style of "None" cancels the border width on every side.
		if ("None".equals(table.getBorderStyle()))
			borderWidth = 0;

		int top = table.getPaddingTop() +
				(table.isBorderTop() ? borderWidth : 0);
		int bottom = table.getPaddingBottom() +
				(table.isBorderBottom() ? borderWidth : 0);
		int left = table.getPaddingLeft() +
				(table.isBorderLeft() ? borderWidth : 0);
		int right = table.getPaddingRight() +
				(table.isBorderRight() ? borderWidth : 0);
		
		int headerHeight = table.getHeader().getHeight();
		int footerHeight = table.getFooter().getHeight();
		
		// E.g. padding 5 and border 1 on every side, with header 40 and footer 30, give a minimum
		// height of 6+40+30+6 = 82 and a minimum width of 12; smaller requested sizes are raised
		// in rc itself.
		int height = top + headerHeight + footerHeight + bottom;
		int width = left + right;
		
		if (rc.width < width)
			rc.width = width;
		if (rc.height < height)
			rc.height = height;
		
		super.setRect(rc);
		layoutSections();
	}
	
	protected void layoutSections()
	{
		// Header and footer take their model heights inside the inner rectangle, and the body gets
		// the height between them.
		Rectangle rc = getChildRect();
		Rectangle temp = new Rectangle();
		int y = rc.y;
		int remainder = rc.height;

		TableSectionShape header = getHeaderShape();
		temp.x = rc.x;
		temp.y = rc.y;
		temp.width = rc.width;
		temp.height = m_TableModel.getHeader().getHeight();
		header.setRect(temp);

		y += temp.height;
		remainder -= temp.height;

		TableSectionShape footer = getFooterShape();
		temp.x = rc.x;
		temp.width = rc.width;
		temp.height = m_TableModel.getFooter().getHeight();
		temp.y = rc.y + rc.height - temp.height;
		footer.setRect(temp);
		
		temp.y = rc.y + rc.height - temp.height;
		footer.setRect(temp);
		
		remainder -= temp.height;
		
		TableSectionShape body = getBodyShape();
		temp.x = rc.x;
		temp.y = y;
		temp.width = rc.width;
		temp.height = remainder;
		body.setRect(temp);
	}
	
	@Override
	public void draw(Graphics2D g)
	{
		Rectangle rc = getRect();
		setRect(rc); // Force a layout in case the rect changes
		super.draw(g);

		// Children are clipped to the table bounds, and the previous clip is restored once they
		// are drawn.
		Shape oldClip = g.getClip();
		g.clip(rc);

		Iterator<RawModelElement> it = ((Table)m_Model).getRawElementIterator();
		while (it.hasNext())
		{
			RawModelElement e = it.next();
			((AbstractShape)e.getShape()).draw(g);
		}

		g.setClip(oldClip);
	}

	@Override
	protected void buildHandles(List<Handle> list)
	{
		// The two section handles go into the list ahead of the base class handles.
		list.add(new SizeHandle(this,
				HEADER_HEIGHT_HANDLE, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)));
		list.add(new SizeHandle(this,
				FOOTER_HEIGHT_HANDLE, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)));
		super.buildHandles(list);
	}

	@Override
	protected void getHandlePos(int id, Point pt)
	{
		switch (id)
		{
			case HEADER_HEIGHT_HANDLE:
			{
				int border = m_TableModel.getBorderWidth();
				if ("None".equals(m_TableModel.getBorderStyle()))
					border = 0;

				// Places the handle on the header/body line: table top, plus the top border if
				// drawn, plus top padding, plus header height.
				pt.x = m_TableModel.getLeft() + border + X_OFFSET;
				pt.y = m_TableModel.getTop();
				if (m_TableModel.isBorderTop())
					pt.y += border;
				pt.y += m_TableModel.getPaddingTop();
				pt.y += m_TableModel.getHeader().getHeight();
				break;
			}
			case FOOTER_HEIGHT_HANDLE:
			{
				int border = m_TableModel.getBorderWidth();
				if ("None".equals(m_TableModel.getBorderStyle()))
					border = 0;

				pt.x = m_TableModel.getLeft() + border + X_OFFSET;
				// Mirrors the header case from the table bottom, landing on the body/footer line.
				pt.y = m_TableModel.getTop();
				pt.y += m_TableModel.getHeight();
				if (m_TableModel.isBorderBottom())
					pt.y -= border;
				pt.y -= m_TableModel.getPaddingBottom();
				pt.y -= m_TableModel.getFooter().getHeight();
				break;
			}
			default:
				super.getHandlePos(id, pt);
				break;
		}
	}

	@Override
	protected void setHandlePos(int id, Point pt)
	{
		switch (id)
		{
			case HEADER_HEIGHT_HANDLE:
			{
				int[] hrulers = getHRulers();
				int[] vrulers = getVRulers();
				// Snapping happens before clamping, so the clamps below always win over a ruler.
				snapToRulers(pt, hrulers, vrulers, true);

				Rectangle childRect = getChildRect();
				int top = childRect.y;
				int height = childRect.height;
				// The header height is measured from the inner top and clamped to [0, max], where
				// max keeps the footer height plus 105 below it.
				int max = height - m_TableModel.getFooter().getHeight() - 105;

				int y = pt.y - top;
				if (y < 0)
					y = 0;
				if (y > max)
					y = max;
				
				int oldHeight = m_TableModel.getHeader().getHeight();
				if (oldHeight < y)
				{
					// A growing header is capped further so the body keeps its minimum height (at
					// least 105); e.g. inner height 500, footer 50 and body minimum 150 give max
					// 345 and a cap of 345 - 150 + 105 = 300, leaving a body of 150.
					int min = Math.max(105, getBodyShape().getMinHeight());
					int bottom = max - min + 105;
					if (y > bottom)
						y = bottom;
				}
				else
				{
					// A shrinking header cannot go above its lowest non-fill child.
					int min = getHeaderShape().getMinHeight(); 
					if (y < min)
						y = min;
				}

				m_TableModel.getHeader().setHeight(y);

				// Sections are resized and laid out again at once, so the new height shows
				// immediately.
				getHeaderShape().sizeToFitChildren();
				getBodyShape().sizeToFitChildren();
				layoutSections();
				break;
			}
			case FOOTER_HEIGHT_HANDLE:
			{
				int[] hrulers = getHRulers();
				int[] vrulers = getVRulers();
				snapToRulers(pt, hrulers, vrulers, true);
				
				Rectangle childRect = getChildRect();
				// The footer edge is clamped between the inner bottom and 105 below the header,
				// and the footer height is the distance from that edge to the inner bottom.
				int min = childRect.y + m_TableModel.getHeader().getHeight() + 105;
				int bottom = childRect.y + childRect.height;
				if (pt.y < min)
					pt.y = min;
				if (pt.y > bottom)
					pt.y = bottom;
				
				int y = bottom - pt.y;
				int oldHeight = m_TableModel.getFooter().getHeight();
				if (oldHeight < y)
				{
					// A growing footer is capped so the body keeps its minimum; e.g. inner top 0,
					// height 500 and header 60 give min 165, and a body minimum of 150 gives a cap
					// of 500 - 165 - 150 + 105 = 290, leaving a body of 150.
					int bodyMin = Math.max(105, getBodyShape().getMinHeight());
					int bodyBottom = bottom - min - bodyMin + 105;
					if (y > bodyBottom)
						y = bodyBottom;
				}
				else
				{
					// A shrinking footer cannot go above its lowest non-fill child, mirroring the
					// header.
					int footerMin = getFooterShape().getMinHeight();
					if (y < footerMin)
						y = footerMin;
				}

				m_TableModel.getFooter().setHeight(y);

				getFooterShape().sizeToFitChildren();
				getBodyShape().sizeToFitChildren();
				layoutSections();
				break;
			}
			default:
				super.setHandlePos(id, pt);
			break;
		}
	}
	
	/**
	 * These three getters cast each section model's shape, so every section shape must be a
	 * TableSectionShape.
	 */
	protected TableSectionShape getHeaderShape()
	{
		return (TableSectionShape)m_TableModel.getHeader().getShape();
	}
	
	protected TableSectionShape getBodyShape()
	{
		return (TableSectionShape)m_TableModel.getBody().getShape();
	}

	protected TableSectionShape getFooterShape()
	{
		return (TableSectionShape)m_TableModel.getFooter().getShape();
	}
}
