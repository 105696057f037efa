/*
 * Passes each write through to a wrapped stream and keeps a running total of bytes written, read
 * through getByteCount. The count rises only after the wrapped write returns, so a write that
 * throws adds nothing.
 */
package com.alvator.report2.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that counts bytes.
 */
public class ByteCounterOutputStream extends OutputStream {
   
   public ByteCounterOutputStream(OutputStream os) {
      if (os == null) throw new IllegalArgumentException("Null output stream");
      m_Output = os;
      m_Count = 0;
   }
   
   @Override
   public void close() throws IOException {
      if (m_Output != null) {
         super.close(); m_Output.close();
         // Clearing the reference makes a second close do nothing.
         m_Output = null;
      }
   }
   
   @Override
   public void flush() throws IOException {
      m_Output.flush();
   }

   @Override
   public void write(byte b[]) throws IOException {
      m_Output.write(b);
      m_Count += b.length;
   }
   
   @Override
   public void write(byte b[], int off, int len) throws IOException {
      m_Output.write(b, off, len);
      // Adds len, not the array length: writing 3 bytes from offset 2 of a 10-byte array adds 3.
      m_Count += len;
   }
   
   @Override
   public void write(int b) throws IOException {
      m_Output.write(b);
      m_Count++;
   }
   
   public long getByteCount() {
      return m_Count;
   }
 
   // data elements
   private OutputStream m_Output;
   private long m_Count;
}
