/*
 * Renders a page onto an AWT Graphics. It clips to the printable area inside the page margins,
 * converted to points. It shifts the drawing left to select the horizontal page. translate keeps
 * the offset, the stored clip rectangle and the Graphics in step, and dispose undoes the shift.
 */
package com.alvator.report2.physical;

import com.alvator.report2.logical.model.Page;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.util.MetricConvertor;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Map;

//=============================================================================
//  GraphicalRenderContext
//=============================================================================
public class GraphicalRenderContext extends PhysicalRenderContext
{
	public GraphicalRenderContext(
		PhysicalRenderer renderer,
		Graphics g,
		int hPageNo,
		Page page, Map<String, Object> cache )
	{
		super( renderer, hPageNo, page, cache );
		PageSetup ps = page.getPageSetup();
		int left = MetricConvertor.twipToPoint( ps.getLeft() );
		int right = MetricConvertor.twipToPoint( ps.getRight() );
		int top = MetricConvertor.twipToPoint( ps.getTop() );
		int bottom = MetricConvertor.twipToPoint( ps.getBottom() );
		int width = MetricConvertor.twipToPoint( ps.getWidth() );
		int height = MetricConvertor.twipToPoint( ps.getHeight() );
		// With a width of 612 and margins of 72 on each side, in points, the clip is 72,72 and 468
		// wide.
		m_ClipRect = new Rectangle( left, top, width - left - right, height - top - bottom );
		m_Graphics = g;
		// m_HShift is in twips, so /20 gives points. With a printable width of 9360 twips on
		// horizontal page 2, the drawing moves left by 468 points.
		translate( -( m_HShift / 20 ), 0 );
		g.setClip( m_ClipRect );
		m_Offset.y = 0;
	}

	@Override
	public void dispose()
	{
		// Undoes the constructor's shift so the caller's Graphics returns to its original origin.
		translate( m_HShift / 20, 0 );
		super.dispose();
	}

	public Graphics getGraphics()
	{
		return m_Graphics;
	}

	/**
	 * Translates the context.
	 */
	public void translate(
		int x,
		int y )
	{
		m_Offset.x += x;
		m_Offset.y += y;
		// The clip moves opposite to the translation, so it covers the same device area in the new
		// coordinates.
		m_ClipRect.x -= x;
		m_ClipRect.y -= y;
		m_Graphics.translate( x, y );
	}

	@Override
	public Point getOffset()
	{
		return m_Offset;
	}

	/**
	 * Gets the bounding rectangle of the current clip.
	 */
	public Rectangle getClipBounds()
	{
		Rectangle cb = m_Graphics.getClipBounds();
		if( cb.width < 0 )
			cb.width = 0;
		return m_ClipRect;
	}

	/**
	 * Sets the clip to the specified rectangle.
	 */
	public void setClip(
		Rectangle rc )
	{
		m_Graphics.setClip( rc );
		// The rectangle is kept by reference, so later translate calls move the caller's object.
		m_ClipRect = rc;
	}

	/**
	 * Sets the clip at the specified coordinates.
	 */
	public void clipRect(
		int x,
		int y,
		int w,
		int h )
	{
		// A negative width is clamped to zero before the Graphics call and the intersection,
		// giving an empty clip.
		if( w < 0 )
			w = 0;
		m_Graphics.clipRect( x, y, w, h );
		m_ClipRect = m_ClipRect.intersection( new Rectangle( x, y, w, h ) );
	}

	protected Graphics m_Graphics;
	protected Rectangle m_ClipRect;
	protected Point m_Offset = new Point();
}
