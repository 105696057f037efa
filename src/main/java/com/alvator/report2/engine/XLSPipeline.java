/*
 * Excel pipeline that builds one instance of each of the four logical renderer engines up front
 * and picks among them per source from the application/vnd.ms-excel render details. Every output
 * goes to an XLSPageListener.
 */
package com.alvator.report2.engine;

import com.alvator.report2.raw.model.RenderDetails;

public class XLSPipeline extends AbstractPipeline {
  private LogicalRendererEngine m_StreamedLogicalRenderer;
  private LogicalRendererEngine m_SectionedLogicalRenderer;
  private LogicalRendererEngine m_PagedLogicalRenderer;
  private LogicalRendererEngine m_TreeLogicalRenderer;
  
  public XLSPipeline() {
    m_Features.put("DefaultFileExtension", ".xls");

    m_StreamedLogicalRenderer = new StreamedLogicalRendererEngine();
    m_SectionedLogicalRenderer = new SectionedLogicalRendererEngine();
    m_PagedLogicalRenderer = new PagedLogicalRendererEngine();
    m_TreeLogicalRenderer = new TreeLogicalRendererEngine();
  }
  
  /**
   * Flags are checked in the order Paged, Sectioned, Tree, and the first one set wins. With no
   * render details the paged engine is used, while details that set none of the flags fall through
   * to the streamed engine.
   */
  public LogicalRendererEngine getLogicalRendererEngine(Source in) {
    boolean paged = true;
    boolean sectioned = false;
    boolean tree = false;

    RenderDetails rd = 
      in.getRawReport().getRenderDetails("application/vnd.ms-excel");

    if (rd != null) {
      paged = rd.isSet("Paged");
    }
    
    if (paged) {
      return m_PagedLogicalRenderer;
    }

    if (rd != null) {
      sectioned = rd.isSet("Sectioned");
    }

    if (sectioned) {
      return m_SectionedLogicalRenderer;
    }
    
    if (rd != null) {
      tree = rd.isSet("Tree");
    }

    if (tree) {
      return m_TreeLogicalRenderer;
    }

    return m_StreamedLogicalRenderer;
  }

  public PageListener getPageListener(Result out) {
    return new XLSPageListener(out);
  }

  /**
   * Drops the engine references before the superclass dispose runs.
   */
  public void dispose() {
    m_StreamedLogicalRenderer = null;
    m_SectionedLogicalRenderer = null;
    m_PagedLogicalRenderer = null;
    m_TreeLogicalRenderer = null;

    super.dispose();
  }
}
