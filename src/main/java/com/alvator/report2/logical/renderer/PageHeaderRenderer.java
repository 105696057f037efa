/*
 * Builds the page header for a visible raw holder: it spans the context body width, takes the raw
 * height and background, is kept together, and has the raw children rendered into it. It is handed
 * to the context with setPageHeader rather than added as an ordinary element.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.model.PageHeader;
import com.alvator.report2.raw.model.RawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;

import org.apache.log4j.Logger;

public class PageHeaderRenderer extends BasicLogicalRenderer
{
  @Override
  public void render(LogicalRenderContext cxt, RawModelElement e)
  {
    RawElementHolder raw = (RawElementHolder)e;
    if (raw.isVisible())
    {
      PageHeader ph = new PageHeader();
      ph.setRaw(raw);
      ph.setWidth(cxt.getBodyWidth());
      ph.setHeight(raw.getHeight());
      ph.setBackgroundColor(raw.getBackgroundColor());
      ph.setKeepTogether(true);
      // Children are rendered into ph before it is registered on the context.
      cxt.renderChildren(raw, ph);
      cxt.setPageHeader(ph);
    }
  }

  @Override
  protected Logger getLog()
  {
    return m_Log;
  }

  private static Logger m_Log = Logger.getLogger(PageHeaderRenderer.class);
}
