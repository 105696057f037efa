/*
 * Base shape for report elements that a renderer paints. setModel looks up a UiRenderer for the
 * model, and draw clips to the shape's bounds and hands that renderer a RenderContext holding the
 * graphics, report and chunk. The element's name and icon are shown through the shape, and a
 * double-click opens its property dialog. getChildRect computes the inner rectangle left after
 * borders and padding.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.component.ComponentRegistry;
import com.alvator.erd.reportdesigner.renderer.RenderContext;
import com.alvator.erd.reportdesigner.tool.UiElementBeanFactory;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;

public class UiElementShape extends UiModelElementShape
{
	protected UiRenderer m_Renderer;

	@Override
	public void setModel(RawModelElement element)
	{
		assert element != null;
		super.setModel(element);
		// draw checks for a null renderer and then paints only the base shape.
		m_Renderer = UiRenderer.getRendererFor(m_Model);
	}

	@Override
	public void draw(Graphics2D g)
	{
		super.draw(g);

		Rectangle rc = new Rectangle();
		getRect(rc);
		// The old clip bounds are restored after rendering, so the renderer stays inside the
		// element and later drawing sees the old clip.
		Rectangle oldClip = g.getClipBounds();
		g.clip(rc);
		
		Chunk chunk = getChunk();
		RenderContext cxt = new RenderContext(g, getReport(), chunk);
		if (m_Renderer != null)
			m_Renderer.draw(cxt, (RawElement)m_Model);
	
		g.setClip(oldClip);
	}

	@Override
	public String getName()
	{
		return ((RawElement)m_Model).getName();
	}
	
	public void setName(String name)
	{
		((RawElement)m_Model).setName(name);
	}

	@Override
	public void doDoubleClick(Point pt)
	{
        // The property dialog opens read-only when the report's security settings say so.
        boolean readOnly = getReport().getSecurity().isReadOnly();
		UiElementBeanFactory.showPropertyDialog(m_Model, readOnly);
	}

	@Override
	public Icon getIcon()
	{
		return ComponentRegistry.getIcon(m_Model);
	}
	
	protected RawReport getReport()
	{
		// Requires the model's resource provider to be a RawReport, or the cast fails.
		return (RawReport)m_Model.getResourceProvider();
	}

	@Override
	public Rectangle getChildRect()
	{
		Rectangle rc = new Rectangle();
		getRect(rc);
		if (m_Model instanceof RawElement)
		{
			RawElement e = (RawElement)m_Model;

			int borderWidth = e.getBorderWidth();
			if ("None".equals(e.getBorderStyle()))
				borderWidth = 0;

			int right = rc.x + rc.width;
			int bottom = rc.y + rc.height;

			if (e.isBorderLeft())
				rc.x += borderWidth;
			rc.x += e.getPaddingLeft();
			if (e.isBorderTop())
				rc.y += borderWidth;
			rc.y += e.getPaddingTop();
			if (e.isBorderRight())
				right -= borderWidth;
			right -= e.getPaddingRight();
			if (e.isBorderBottom())
				bottom -= borderWidth;
			bottom -= e.getPaddingBottom();

			rc.width = Math.max(0, right - rc.x);
			rc.height = Math.max(0, bottom - rc.y);
		}
		return rc;
	}
}
