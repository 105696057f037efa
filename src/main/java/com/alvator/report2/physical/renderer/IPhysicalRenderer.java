package com.alvator.report2.physical.renderer;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.physical.PhysicalRenderContext;

/**
 * Draws one kind of logical element onto the output of a physical render context.
 */
public interface IPhysicalRenderer
{
    public void render(PhysicalRenderContext cxt, LogicalElement e) throws RenderException;
}
