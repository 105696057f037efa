/*
 * Sets up the XML output path. Files default to the .xml extension, the page listener is an
 * XMLPageListener on the given result, and the logical renderer is chosen from the text/xml render
 * details.
 */
package com.alvator.report2.engine;

import com.alvator.report2.raw.model.RenderDetails;

public class XMLPipeline extends AbstractPipeline {
  public XMLPipeline() {
    m_Features.put("DefaultFileExtension", ".xml");
    m_StreamedRenderer = new StreamedLogicalRendererEngine();
    m_PagedRenderer = new PagedLogicalRendererEngine();
  }

  public LogicalRendererEngine getLogicalRendererEngine(Source in) {
    RenderDetails rd = in.getRawReport().getRenderDetails("text/xml");
    if (isPaged(rd)) {
      return m_PagedRenderer;
    }
    return m_StreamedRenderer;
  }

  public PageListener getPageListener(Result out) {
    return new XMLPageListener(out);
  }

  public void dispose() {
    m_StreamedRenderer = null;
    m_PagedRenderer = null;
    super.dispose();
  }

  /**
   * Null details mean streamed rendering. Otherwise Paged defaults to Yes when the parameter is
   * absent, and any value other than exactly Yes means streamed.
   */
  public boolean isPaged(RenderDetails rd) {
    if (rd == null)
      return false;
    return "Yes".equals(rd.getParameterValue("Paged", "Yes"));
  }

  protected LogicalRendererEngine m_StreamedRenderer;
  protected LogicalRendererEngine m_PagedRenderer;
}
