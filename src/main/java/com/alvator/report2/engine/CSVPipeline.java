/*
 * CSV pipeline: it adds the ".csv" default file extension feature, reuses one streamed logical
 * renderer engine for every source, and creates a new CSVPageListener for each result.
 */
package com.alvator.report2.engine;

public class CSVPipeline extends AbstractPipeline {
  public static final int TOLERANCE = 20;

  protected LogicalRendererEngine m_LogicalRendererEngine;

  public CSVPipeline() {
    m_Features.put("DefaultFileExtension", ".csv");

    m_LogicalRendererEngine = new StreamedLogicalRendererEngine();
  }

  public LogicalRendererEngine getLogicalRendererEngine(Source in) {
    return m_LogicalRendererEngine;
  }

  public PageListener getPageListener(Result out) {
    return new CSVPageListener(out);
  }

  public void dispose() {
    m_LogicalRendererEngine = null;
    // The engine reference is released before the parent drops the feature map.
    super.dispose();
  }
}
