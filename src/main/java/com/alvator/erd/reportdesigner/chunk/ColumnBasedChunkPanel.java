package com.alvator.erd.reportdesigner.chunk;

import com.alvator.erd.reportdesigner.LayoutTab;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.PageSetup;

public abstract class ColumnBasedChunkPanel extends ChunkPanel
{
  public ColumnBasedChunkPanel(LayoutTab tab, Chunk chunk)
  {
    super(tab, chunk);

  }


  //==============================================
  //
  // P R O T E C T E D   M E T H O D S
  //
  //==============================================

  protected int adjustForColumns(PageSetup ps, int width)
  {
    int cols = ps.getColumnCount();
    // With 0 or 1 columns the width is unchanged.
    if (cols > 1)
    {
      // take away margins between columns
      width -= (cols-1) * ps.getColumnSpacing();
      // compute the width of a single column in the page
      width /= cols;
		}
		return width;
  }
}
