/*
 * An IOException carrying only a message, so handlers of IOException also catch it.
 */
package com.alvator.repository.dbfs;

import java.io.IOException;

public class PermissionDeniedException extends IOException
{
  private static final long serialVersionUID = 1L;

  public PermissionDeniedException(String error)
  {
    super(error);

  }
}
