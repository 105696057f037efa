/*
 * Turns a visible raw rectangle into a logical Rectangle and adds it to the context. The copy
 * helpers carry over its geometry, padding, border, background and corner radius.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.Rectangle;

import org.apache.log4j.Logger;

public class RectRenderer extends BasicLogicalRenderer
{
  @Override
  public void render(LogicalRenderContext cxt, RawModelElement e)
  {
    Rectangle raw = (Rectangle)e;
    if (raw.isVisible())
    {
      com.alvator.report2.logical.model.Rectangle rect = new com.alvator.report2.logical.model.Rectangle();
      rect.setRaw(raw);
      copyRectAttrs(raw, rect);
      copyPaddingAttrs(raw, rect);
      copyBorderAttrs(raw, rect);
      copyBackgroundAttrs(raw, rect);
      copyCurveAttrs(raw, rect);
      cxt.addElement(rect);
    }
  }

  /**
   * Protected, so a subclass can change how the corner radius is copied; here the raw border
   * radius passes through unchanged.
   */
  protected void copyCurveAttrs(Rectangle raw,
                                com.alvator.report2.logical.model.Rectangle rect)
  {
    rect.setBorderRadius(raw.getBorderRadius());
  }

  @Override
  protected Logger getLog()
  {
    return m_Log;
  }

  private static Logger m_Log = Logger.getLogger(RectRenderer.class);
}
