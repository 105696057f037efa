/*
 * Wraps a caller's output stream as a stream-type result, with text/xml as the default MIME type.
 * A null stream is rejected when the result is built, and setResult is unsupported.
 */
package com.alvator.report2.engine;

import java.io.OutputStream;

public class XMLResult extends AbstractResult {
  public XMLResult(OutputStream os) {
    this(os, "text/xml");
  }

  public XMLResult(OutputStream os, String mimeType) {
    if (os == null) {
      throw new IllegalArgumentException("Null output stream");
    }
    m_OutputStream = os;
    m_Features.put("Result.Type", "Result.Stream");
    m_MimeType = mimeType;
  }

  public String getMimeType() {
    return m_MimeType;
  }

  public OutputStream getOutputStream() {
    return m_OutputStream;
  }

  public void setResult(Object o) {
    throw new UnsupportedOperationException();
  }

  protected OutputStream m_OutputStream;
  protected String m_MimeType;
}
