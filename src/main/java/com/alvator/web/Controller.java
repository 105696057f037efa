/*
 * A servlet front end that passes every HTTP request to a single MainView, created in the
 * constructor and held alongside the ERSModel passed in. Each do method logs the path at info
 * level and wraps the request and response in a new WebContext tagged with a method code (1 HEAD,
 * 2 GET, 3 PUT, 4 POST, 5 DELETE). It then attaches any existing session, calls the matching
 * MainView method and disposes of the context. GET and POST paths ending in .jsp skip MainView and
 * go to forwardToJSP instead.
 */
package com.alvator.web;

import com.alvator.arch.Elixir;
import com.alvator.ers2.model.ERSModel;
import com.alvator.jetty.IJettyLauncher;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class Controller extends HttpServlet
{
  public Controller (ERSModel model)
  {
    // Rejecting null at construction means getERSModel never returns null.
    if (model == null)
    {
      throw new IllegalArgumentException ("null ERSModel");
    }
    
    m_ERSModel = model;
    m_Main = new MainView ();
  }
  
  public ERSModel getERSModel ()
  {
    return (m_ERSModel);
  }
  
  public MainView getMainView ()
  {
    return (m_Main);
  }
  
  protected void forwardToJSP (HttpServletRequest req,
                               HttpServletResponse resp)
    throws IOException, ServletException
  {
    IJettyLauncher jetty = Elixir.get (IJettyLauncher.class);
    
    // Forwarding needs both JSP support enabled in the Jetty launcher and a dispatcher for its JSP
    // servlet; if either is missing, the request falls through to a localized 404 naming the path.
    if (jetty.isJSPEnabled ())
    {
      RequestDispatcher rd =
        jetty.getRequestDispatcher (jetty.getJSPServletName ());
      if (rd != null)
      {
        rd.forward (req, resp);
        return;
      }
    }
    String pathInfo = ServletUtil.getPathInfo (req);
    ServletUtil.sendLocalizedError (req, resp,
                                    HttpServletResponse.SC_NOT_FOUND,
                                    "Error.NoJSPAvailable",
                                    pathInfo);
  }
  
  protected void doHead (HttpServletRequest req,
                         HttpServletResponse resp)
    throws ServletException, IOException
  {
    if (m_Log.isInfoEnabled ())
    {
      String pathInfo = ServletUtil.getPathInfo (req);
      m_Log.info ("head " + pathInfo);
    }
    // request method code: 1 = HEAD
    WebContext cxt =
      new WebContext (1, this, req, resp);
    // getSession(false) returns null when no session exists, so handling a request here never
    // creates a session.
    cxt.setSession (req.getSession (false));
    m_Main.head (cxt, req, resp);
    // Each request gets its own context, released here once MainView has returned.
    cxt.dispose ();
  }
  
  protected void doGet (HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException
  {
    if (m_Log.isInfoEnabled ())
    {
      String pathInfo = ServletUtil.getPathInfo (req);
      m_Log.info ("get " + pathInfo);
    }
    String pathInfo = ServletUtil.getPathInfo (req);
    // Only GET and POST check for .jsp, so HEAD, PUT and DELETE on a .jsp path still go to
    // MainView.
    if (pathInfo.endsWith (".jsp"))
    {
      forwardToJSP (req, resp);
    }
    else
    {
      // request method code: 2 = GET
      WebContext cxt =
        new WebContext (2, this, req, resp);
      cxt.setSession (req.getSession (false));
      m_Main.get (cxt, req, resp);
      cxt.dispose ();
    }
  }
  
  protected void doPost (HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException
  {
    if (m_Log.isInfoEnabled ())
    {
      String pathInfo = ServletUtil.getPathInfo (req);
      m_Log.info ("post " + pathInfo);
    }
    String pathInfo = ServletUtil.getPathInfo (req);
    if (pathInfo.endsWith (".jsp"))
    {
      forwardToJSP (req, resp);
    }
    else
    {
      // request method code: 4 = POST
      WebContext cxt =
        new WebContext (4, this, req, resp);
      cxt.setSession (req.getSession (false));
      m_Main.post (cxt, req, resp);
      cxt.dispose ();
    }
  }
  
  protected void doPut (HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException
  {
    if (m_Log.isInfoEnabled ())
    {
      String pathInfo = ServletUtil.getPathInfo (req);
      m_Log.info ("put " + pathInfo);
    }
    // request method code: 3 = PUT
    WebContext cxt =
      new WebContext (3, this, req, resp);
    cxt.setSession (req.getSession (false));
    m_Main.put (cxt, req, resp);
    cxt.dispose ();
  }
  
  protected void doDelete (HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException
  {
    if (m_Log.isInfoEnabled ())
    {
      String pathInfo = ServletUtil.getPathInfo (req);
      m_Log.info ("delete " + pathInfo);
    }
    // request method code: 5 = DELETE
    WebContext cxt =
      new WebContext (5, this, req, resp);
    cxt.setSession (req.getSession (false));
    m_Main.delete (cxt, req, resp);
    cxt.dispose ();
  }
  
  private final ERSModel m_ERSModel;
  private final MainView m_Main;
  private static final Logger m_Log =
    Logger.getLogger (Controller.class);
}
