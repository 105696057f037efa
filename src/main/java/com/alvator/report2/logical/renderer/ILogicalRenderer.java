package com.alvator.report2.logical.renderer;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.raw.model.RawModelElement;

/**
 * Renders one kind of element of a report design into logical elements added to the context.
 */
public interface ILogicalRenderer
{
    public void render(LogicalRenderContext cxt, RawModelElement element) throws RenderException;
}
