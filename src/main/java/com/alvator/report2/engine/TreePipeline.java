package com.alvator.report2.engine;

/**
 This class generates a tree representation of a logical report.
 */
public class TreePipeline extends AbstractPipeline {

  /** mime type */
  public static final String MIME_TYPE_1 = "text/xml";

  /** mime type */
  public static final String MIME_TYPE_2 = "text/x-rml-logical";
 
  /** the logical renderer */
  private LogicalRendererEngine m_LogicalRenderer;
  
  public TreePipeline() {
    // Output defaults to the .tree.xml extension.
    m_Features.put("DefaultFileExtension", ".tree.xml");

    m_LogicalRenderer = new TreeLogicalRendererEngine();
  }
 
  public LogicalRendererEngine getLogicalRendererEngine(Source in) {
    return m_LogicalRenderer;
  }

  /**
   * Each call gets a fresh listener bound to that result.
   */
  public PageListener getPageListener(Result out) {
    return new LogicalPageListener(out);
  }

  public void dispose() {
    // Drops the engine reference before the base class disposes.
    m_LogicalRenderer = null;

    super.dispose();
  }
}
