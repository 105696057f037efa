package com.alvator.erd.reportdesigner.chunk;

import com.alvator.erd.reportdesigner.LayoutTab;
import com.alvator.report2.raw.model.Chunk;

/**
 * Panel for a page header chunk. It spans the printable width of the page, not one column.
 */
public class PageHeaderChunkPanel extends ChunkPanel
{
  public PageHeaderChunkPanel(LayoutTab tab, Chunk chunk)
  {
    super(tab, chunk);
  }

  @Override
  public String getChunkTitle()
  {
    return UiFactory.getI18NString("PAGE_HEADER");
  }
}
