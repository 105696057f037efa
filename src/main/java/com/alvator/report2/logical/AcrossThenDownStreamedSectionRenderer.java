/*
 * Sets up an across-then-down paginator for streamed data and exposes it to scripts. Per-page
 * flushing is switched off, since the paginator never starts new pages.
 */
package com.alvator.report2.logical;

import com.alvator.js.JavaScriptEngine;
import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.LogicalReport;

import org.apache.log4j.Logger;

/**
 * Renders a Section to a LogicalReport
 */
public class AcrossThenDownStreamedSectionRenderer extends PagedSectionRenderer {
public AcrossThenDownStreamedSectionRenderer(LogicalReport report) {
  super(report);
}
/**
 * Setup the paginator
 */
@Override
protected boolean setupPaginator() {
  // Unchecked exceptions propagate unchanged; checked ones, such as a RenderException, are logged
  // and reported as a failed setup.
  try {
    m_Paginator = new AcrossThenDownStreamedPaginator(m_Section, false);
  } catch (RuntimeException e) {
    throw e;
  } catch (Exception e) {
    m_Log.error("Unable to create paginator", e);
    return false;
  }
  JavaScriptEngine jse = JavaScriptEngine.getInstance();
  // Declared before the height check, so scripts see the paginator even when setup then fails.
  jse.declareBean("Paginator", m_Paginator);
  // Body height must exceed 200 units; at 200 or less the report is refused.
  if (m_Paginator.getBodyHeight() <= 200) {
    m_Log.error("Page header and footer leave insufficient space to render report");
    return false;
  }
  return true;
}
@Override
public void endOfPage() throws RenderException {
  //-- no-op for streamed data sources
}
private static final Logger m_Log = Logger.getLogger(AcrossThenDownStreamedSectionRenderer.class);
}
