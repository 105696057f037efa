/*
 * Declares how a target is shown as HTML through a Writer and updated from a WebContext;
 * AbstractTarget.getAdapter supplies an implementation.
 */
package com.alvator.ers2.target;

import com.alvator.ers2.model.ERSTarget;
import com.alvator.web.WebContext;

import java.io.IOException;
import java.io.Writer;

public interface ITargetHTMLRenderer
{
  public void
  showTarget(Writer writer, ERSTarget target)
    throws IOException;

  public String
  updateTarget(WebContext wc, ERSTarget target);
}
