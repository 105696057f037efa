/*
 * Gives IRenderer implementations defaults, so subclasses override only the methods they serve:
 * head and get write nothing, post returns null, and put and delete answer with a localized 404
 * naming the path.
 */
package com.alvator.web;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public abstract class AbstractRenderer implements IRenderer
{
  public void head (WebContext cxt, String path) throws IOException
  {
  }
  
  public void get (WebContext cxt, String path) throws IOException
  {
  }
  
  public String post (WebContext cxt, String path) throws IOException
  {
    return null;
  }
  
  public void put (WebContext cxt, String path) throws IOException
  {
    cxt.sendLocalizedError (HttpServletResponse.SC_NOT_FOUND,
                            "Error.PutNotSupported", path);
  }
  
  public void delete (WebContext cxt, String path) throws IOException
  {
    cxt.sendLocalizedError (HttpServletResponse.SC_NOT_FOUND,
                            "Error.DeleteNotSupported", path);
  }
}
