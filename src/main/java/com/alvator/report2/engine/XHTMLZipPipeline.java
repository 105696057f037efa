package com.alvator.report2.engine;

/**
 This class generates zipped XHTML instead of HTML.
 */
public class XHTMLZipPipeline extends HTMLZipPipeline {

  /** mime type */
  public static final String MIME_TYPE = "application/x-xhtml-zip";

  public XHTMLZipPipeline() {
    m_Features.put("DefaultFileExtension", ".xhtml.zip");
  }

  public PageListener getPageListener(Result out) {
    // The zipped output uses the full XHTML listener, not the plain one.
    return new XHTMLPageListener(out);
  }

  public String getMimeType() {
    return MIME_TYPE;
  }
}
