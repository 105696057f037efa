/*
 * Render container that extends the streamed setup by mapping LogicalRenderer and
 * LogicalRenderContext to their paged implementations, so container lookups return paged
 * instances.
 */
package com.alvator.report2.logical;

import com.alvator.report2.engine.LogicalRendererEngine;

public class PagedRenderContainer
    extends StreamedRenderContainer
{
  public PagedRenderContainer(LogicalRendererEngine.Request req)
  {
    super(req);
  }

  @Override
  protected void initSpecialized()
  {
    m_Container.register(LogicalRenderer.class, PagedLogicalRenderer.class);
    m_Container.register(LogicalRenderContext.class, PagedLogicalRenderContext.class);
  }
}
