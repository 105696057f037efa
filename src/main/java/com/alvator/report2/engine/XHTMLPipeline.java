/*
 * HTML pipeline variant that reports the XHTML MIME type and .xhtml extension, and sends pages to
 * a PlainXHTMLPageListener.
 */
package com.alvator.report2.engine;

/**
 This class generates XHTML instead of HTML.
 */
public class XHTMLPipeline extends HTMLPipeline {
  public XHTMLPipeline() {
    m_Features.put("DefaultFileExtension", ".xhtml");
  }

  public String getMimeType() {
    return "application/xhtml+xml";
  }

  public PageListener getPageListener(Result out) {
    return new PlainXHTMLPageListener(out);
  }
}
