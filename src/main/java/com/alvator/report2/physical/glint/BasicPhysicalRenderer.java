package com.alvator.report2.physical.glint;

import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.physical.PhysicalRenderContext;
import com.alvator.report2.physical.renderer.IPhysicalRenderer;

/**
 * Base of the renderers that draw logical elements onto Glint output. The context passed to
 * render is the Glint render context of the output.
 */
public abstract class BasicPhysicalRenderer implements IPhysicalRenderer
{
    public abstract void render(PhysicalRenderContext cxt, LogicalElement e);
}
