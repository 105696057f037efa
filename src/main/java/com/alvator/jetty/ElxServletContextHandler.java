package com.alvator.jetty;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHandler;

public class ElxServletContextHandler extends ServletContextHandler {
  
  public ElxServletContextHandler(String contextPath, SessionHandler sessionHandler, Handler securityHandler, ServletHandler servletHandler) {
    // The security handler is deliberately not passed here. It is attached in startContext
    // instead.
    super(null, contextPath, sessionHandler, null, servletHandler, null);
    m_SessionHandler = sessionHandler;
    m_SecurityHandler = securityHandler;
  }
  
  /**
   * After the context starts, the session handler is stopped, made to wrap the security handler
   * and restarted, and the servlets it stopped are started again. This way security runs inside
   * the session.
   */
  protected void startContext() throws Exception {
    super.startContext();
    m_SessionHandler.stop();
    m_SessionHandler.setHandler(m_SecurityHandler);
    m_SessionHandler.start();
    // stopping the session handler stopped the servlets; start them again
    getServletHandler().initialize();
  }
  private SessionHandler m_SessionHandler;
  private Handler m_SecurityHandler;
}
