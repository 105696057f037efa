/*
 * Splits a PCL byte stream into commands at each escape byte (27) and passes each one to
 * processCommand. Here processCommand copies each command unchanged into an in-memory buffer,
 * which getBytes reads back.
 */
package com.alvator.report2.engine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PCLPostProcessor
  {
  public PCLPostProcessor(byte[] data)
    throws IOException
    {
    // Empty data makes no calls, so getBytes returns an empty array.
    int offset = 0;
    while (offset < data.length)
      {
      // Example: ESC a b ESC c gives commands of length 3 and 2. The first byte of a command is
      // not checked here, so data not starting with 27 reaches processCommand and is rejected
      // there.
      int length = 1;
      // a command runs up to the next escape byte or the end of the data
      while (offset + length < data.length && 27 != data[offset + length])
        length++;
      processCommand(data, offset, length);
      offset += length;
      }
    }

  public byte[] getBytes()
    {
    return m_Out.toByteArray();
    }

  /**
   * A pattern matches only a command of equal length, and a zero byte in the pattern matches any
   * byte, so ESC 0 x accepts ESC, then any byte, then x.
   */
  protected boolean matches(byte[] bytes, int offset, int length, byte[] pattern)
    {
    if (length != pattern.length)
      return false;
    for (int i = 0; i < length; i++)
      {
      if (pattern[i] == 0)
        continue;
      if (bytes[offset + i] != pattern[i])
        return false;
      }
    return true;
    }

  protected void processCommand(byte[] bytes, int offset, int length)
    throws IOException
    {
    if (27 != bytes[offset])
      throw new IllegalArgumentException("command must begin with \\33");
    m_Out.write(bytes, offset, length);
    }

  private final ByteArrayOutputStream m_Out = new ByteArrayOutputStream();
  }
