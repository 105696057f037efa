/*
 * Builds the page footer for a visible raw holder: it spans the context body width, takes the raw
 * height and background, is kept together, and has the raw children rendered into it. It is handed
 * to the context with setPageFooter rather than added as an ordinary element.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.model.PageFooter;
import com.alvator.report2.raw.model.RawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;

import org.apache.log4j.Logger;

public class PageFooterRenderer extends BasicLogicalRenderer
{
  @Override
  public void render(LogicalRenderContext cxt, RawModelElement e)
  {
    RawElementHolder raw = (RawElementHolder)e;
    if (raw.isVisible())
    {
      PageFooter pf = new PageFooter();
      pf.setRaw(raw);
      pf.setWidth(cxt.getBodyWidth());
      pf.setHeight(raw.getHeight());
      pf.setBackgroundColor(raw.getBackgroundColor());
      pf.setKeepTogether(true);
      // Children are rendered into pf before it is registered on the context.
      cxt.renderChildren(raw, pf);
      cxt.setPageFooter(pf);
    }
  }

  @Override
  protected Logger getLog()
  {
    return m_Log;
  }

  private static Logger m_Log = Logger.getLogger(PageFooterRenderer.class);
}
