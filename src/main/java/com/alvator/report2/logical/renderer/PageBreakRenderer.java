/*
 * Converts a raw page break into a logical one that carries its position as top and its
 * reset-page-count flag, then adds it to the context. No visibility check is made, so each raw
 * page break yields a logical one.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.raw.model.PageBreak;
import com.alvator.report2.raw.model.RawModelElement;

import org.apache.log4j.Logger;

public class PageBreakRenderer extends BasicLogicalRenderer
{
  @Override
  public void render(LogicalRenderContext cxt, RawModelElement e)
  {
    PageBreak raw = (PageBreak)e;
    com.alvator.report2.logical.model.PageBreak pb = new com.alvator.report2.logical.model.PageBreak();
    pb.setRaw(raw);
    pb.setTop(raw.getPosition());
    pb.setResetPageCount(raw.isResetPageCount());
    cxt.addElement(pb);
  }

  @Override
  protected Logger getLog()
  {
    return m_Log;
  }

  private static Logger m_Log = Logger.getLogger(PageBreakRenderer.class);
}
