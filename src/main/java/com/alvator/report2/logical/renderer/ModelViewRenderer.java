/*
 * Renders a visible ModelView by looking up, in the IRenderFactory, the logical renderer
 * registered for its model's tag name. Renderers that implement IModelViewRenderer receive the
 * whole view; any other renderer renders just the model element.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.arch.Elixir;
import com.alvator.report2.IRenderFactory;
import com.alvator.report2.RenderException;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.raw.model.ModelView;
import com.alvator.report2.raw.model.RawModelElement;

import org.apache.log4j.Logger;

public class ModelViewRenderer extends BasicLogicalRenderer
{
  @Override
  public void render(LogicalRenderContext cxt, RawModelElement e)
      throws RenderException
  {
    ModelView raw = (ModelView)e;
    if (raw.isVisible())
    {
      RawModelElement model = raw.getModel();
      // Without a model, nothing is rendered and a warning is logged.
      if (model != null)
      {
        IRenderFactory factory = Elixir
            .get(IRenderFactory.class);
        ILogicalRenderer renderer = (ILogicalRenderer)factory
            .getLogicalRenderer(model.getTagName());
        if (renderer instanceof IModelViewRenderer)
          ((IModelViewRenderer)renderer).renderViews(cxt, raw);
        else
          renderer.render(cxt, model);
      }
      else
        m_Log.warn("ModelView " + raw.getName() + " contains no Model");
    }
  }

  @Override
  protected Logger getLog()
  {
    return m_Log;
  }

  private static Logger m_Log = Logger.getLogger(ModelViewRenderer.class);
}
