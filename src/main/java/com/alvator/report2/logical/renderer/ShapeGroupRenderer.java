/*
 * Renders a shape group by handing each contained raw element to the render context in order, so
 * the group adds no logical element of its own and its members are rendered as if they stood
 * alone.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.ShapeGroup;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class ShapeGroupRenderer extends BasicLogicalRenderer
{
	@Override
	public void render(LogicalRenderContext cxt, RawModelElement e)
	{
		ShapeGroup raw = (ShapeGroup) e;

		Iterator it = raw.getRawElementIterator();
		while (it.hasNext())
		{
			RawModelElement rme = (RawModelElement) it.next();
			cxt.renderChild(rme);
		}
	}

	@Override
	protected Logger getLog()
	{
		return m_Log;
	}

	@SuppressWarnings("cast")
	private static final Logger m_Log = Logger
			.getLogger(ShapeGroupRenderer.class);
}
