package com.alvator.report2.logical.renderer;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.raw.model.ModelView;

/**
 * A logical renderer that uses the settings of the view holding the model, rather than the
 * bare model.
 */
public interface IModelViewRenderer
{
    public void renderViews(LogicalRenderContext cxt, ModelView mv) throws RenderException;
}
