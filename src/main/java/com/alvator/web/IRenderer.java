/*
 * Contract for handling one path per HTTP method through a WebContext; post alone returns a
 * String.
 */
package com.alvator.web;

import java.io.IOException;

public interface IRenderer
{
  public void head (WebContext cxt, String path) throws IOException;
  
  public void get (WebContext cxt, String path) throws IOException;
  
  public String post (WebContext cxt, String path) throws IOException;
  
  public void put (WebContext cxt, String path) throws IOException;  
  
  public void delete (WebContext cxt, String path) throws IOException;
}
