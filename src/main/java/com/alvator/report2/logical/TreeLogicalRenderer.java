package com.alvator.report2.logical;

import com.alvator.report2.raw.model.Section;

import org.apache.log4j.Logger;

/**
 * Logical renderer for tree (table of contents driven) output. Every section is streamed in a
 * single column: the tree context places each TOC entry on its own page, so multi-column
 * layouts do not apply.
 */
public class TreeLogicalRenderer
  extends LogicalRenderer
{
  public TreeLogicalRenderer()
  {
    m_Log = Logger.getLogger(TreeLogicalRenderer.class);
  }

  @Override
  public StreamedSectionRenderer getSectionRenderer(Section section)
  {
    return new StreamedSectionRenderer(m_LogicalReport);
  }
}
