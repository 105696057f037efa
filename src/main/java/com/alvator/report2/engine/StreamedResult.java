/*
 * Result that writes to a caller-supplied stream wrapped in a byte counter, carrying a MIME type
 * and an optional result object, and marking its Result.Type feature as Result.Stream.
 */
package com.alvator.report2.engine;

import com.alvator.report2.util.ByteCounterOutputStream;

import java.io.OutputStream;

/**
 This is a basic result implementation that writes to a 
 given output stream.
 */
public class StreamedResult extends AbstractResult {
  protected ByteCounterOutputStream m_OutputStream;
  protected String m_MimeType;
  protected Object m_Result;

	public StreamedResult(OutputStream os, String mimeType) {
    // A null stream fails at construction; a null MIME type is accepted.
    if (os == null) {
      throw new IllegalArgumentException("Null output stream");
    }
    
		// getByteCount counts only bytes written through the stream returned by getOutputStream,
		// not writes made straight to os.
		m_OutputStream = new ByteCounterOutputStream(os);
    m_MimeType = mimeType;
    m_Features.put("Result.Type", "Result.Stream");
	}
  
  public String getMimeType() {
    return m_MimeType;
  }

  public void setResult(Object o) {
    m_Result = o;
  }
  
  public Object getResult() {
    return m_Result;
  }

	public OutputStream getOutputStream() {
		return m_OutputStream;
	}

  public long getByteCount() {
    return m_OutputStream.getByteCount();
  }

  public String toString() {
    return "StreamedResult[mimeType=" + m_MimeType + 
      " outputStream=" + m_OutputStream +
      "]";
  }
}
