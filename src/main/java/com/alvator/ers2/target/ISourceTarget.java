/*
 * Describes a target whose written content can be read back: ChainTarget writes through
 * getOutputStream, reads the result through getInputStream, then calls dispose.
 */
package com.alvator.ers2.target;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public interface ISourceTarget
{
  public OutputStream
  getOutputStream(Map<String,String> properties)
    throws IOException;
  
  public InputStream
  getInputStream()
    throws IOException;

  public Map<String,String>
  getRequiredPropertiesAndDefaults();
  
  public void
  setDisposeOnClose(boolean dispose);
  
  public void
  dispose()
    throws IOException;
}
