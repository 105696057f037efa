package com.alvator.erd.reportdesigner;

import com.alvator.erd.reportdesigner.component.ComponentRegistry;
import com.alvator.erd.reportdesigner.renderer.RenderContext;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawModelElement;

/**
 * Base for the painters of report elements in the designer.
 */
public abstract class
UiRenderer
{
//  ##################
//  # Static Methods
//  ##################

	public static UiRenderer
	getRendererFor(RawModelElement e)
	{
		// The concrete renderer for an element is chosen by ComponentRegistry.
		return ComponentRegistry.getRenderer(e);
	}

	/**
	 * Draw the rendered representation of the given element to the given
	 * RenderContext.
	 *
	 * @param renderer
	 *            The context to draw into.
	 *
	 * @param e
	 *            The element to draw.
	 */
	public abstract void
	draw(RenderContext renderer, RawElement e);
}
