/*
 * Lays out cube tables: render passes the context and element to a CubeTableRenderInstance. The
 * static helpers copy a raw table's box attributes onto a rectangle and move a rectangle together
 * with everything nested in it.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.model.ILogicalElementHolder;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.raw.model.CubeTable;
import com.alvator.report2.raw.model.RawModelElement;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class CubeTableRenderer extends BasicLogicalRenderer
{
  static final Logger m_Log = Logger.getLogger(CubeTable.class);

  // Gap between columns
  public static final int COL_GAP = 100;   

  public CubeTableRenderer()
  {
  }

  public void render(LogicalRenderContext cxt, RawModelElement e)
  {
    CubeTableRenderInstance ti = new CubeTableRenderInstance(
      cxt, (CubeTable)e
    );
  }

  /**
   * Besides geometry, background, border and padding, the rectangle takes the table's
   * keep-together flag, uses the table name as its id and links back to the raw table.
   */
  protected static void copyAttrs(CubeTable cubeTable, Rectangle rect)
  {
    copyRectAttrs(cubeTable, rect);

    copyBackgroundAttrs(cubeTable, rect);
    copyBorderAttrs(cubeTable, rect);
    copyPaddingAttrs(cubeTable, rect);

    rect.setKeepTogether(cubeTable.isKeepTogether());
    rect.setId(cubeTable.getName());
    rect.setRaw(cubeTable);
  }

  /**
   * Turns a target position into an offset: a rectangle at (100, 50) moved to (300, 50) shifts by
   * (200, 0), and all its contents move with it.
   */
  protected static void shiftTo(Rectangle rc, int x, int y)
  {
    int diffX = x - rc.getLeft();
    int diffY = y - rc.getTop();

    shift(rc, diffX, diffY);
  }

  /**
   * Recurses into every element holder, so nested elements at any depth move by the same dx and dy
   * and their layout relative to the parent is kept.
   */
  protected static void shift(LogicalElement e, int dx, int dy)
  {
    e.setLeft(e.getLeft() + dx);
    e.setTop(e.getTop() + dy);

    if(e instanceof ILogicalElementHolder) {
      ILogicalElementHolder h = (ILogicalElementHolder)e;

      for(Iterator it = h.getLogicalElementIterator(); it.hasNext(); ) {
        LogicalElement c = (LogicalElement)it.next();
        shift(c, dx, dy);
      }
    }
  }

  protected Logger getLog()
  {
    return(m_Log);
  }
}
