/*
 * Logical renderer that always uses PagedSectionRenderer, whatever the page setup's column layout,
 * and swaps the shared logger for its own.
 */
package com.alvator.report2.logical;

import com.alvator.report2.raw.model.Section;

import org.apache.log4j.Logger;

public class PagedLogicalRenderer
  extends LogicalRenderer
{
  public PagedLogicalRenderer()
  {
    m_Log = Logger.getLogger(PagedLogicalRenderer.class);
  }

  @Override
  public StreamedSectionRenderer getSectionRenderer(Section section)
  {
    return new PagedSectionRenderer(m_LogicalReport);
  }
}
