/*
 * RenderException subtype taking a message and an optional cause; the one-argument form passes a
 * null cause.
 */
package com.alvator.report2.logical;

import com.alvator.report2.RenderException;

public class NoDataSourceException
  extends RenderException
{
  public NoDataSourceException(String msg)
  {
    super(msg, null);
  }

  public NoDataSourceException(String msg, Throwable ex)
  {
    super(msg, ex);
  }
}
