/*
 * Relays HEAD, GET, POST, PUT and DELETE requests to the repository URL from the domain's
 * WebHelper, passing each to Proxy.handle after logging the method and path at debug level. The
 * helper is built in init from the zk.domain parameter, so init must run before any request is
 * handled.
 */
package com.alvator.v2.core

import javax.servlet.ServletConfig

import com.alvator.v2.LoggingHelper
import com.alvator.v2.http.{ ElxServlet, HttpHelper, HttpRequestContext, Proxy }

class RepositoryProxy extends ElxServlet with LoggingHelper {

  /**
   * Set once in init; each handler reads the repository URL from it again on every request.
   */
  private var webHelper: WebHelper = null

  override def init(config: ServletConfig) {

    HttpHelper.getParameter(config, "zk.domain") match {
      case Some(domain) =>
        webHelper = WebHelper.forDomain(domain)
      case None => throw new IllegalStateException("zk.domain not defined")
    }
  }

  override def doHead(cxt: HttpRequestContext) {
    debug("forwarding HEAD " + cxt.path)
    Proxy.handle(cxt, webHelper.getRepositoryUrl)
  }

  override def doGet(cxt: HttpRequestContext) {
    debug("forwarding GET " + cxt.path)
    Proxy.handle(cxt, webHelper.getRepositoryUrl)
  }

  override def doPost(cxt: HttpRequestContext) {
    debug("forwarding POST " + cxt.path)
    Proxy.handle(cxt, webHelper.getRepositoryUrl)
  }

  override def doPut(cxt: HttpRequestContext) {
    debug("forwarding PUT " + cxt.path)
    Proxy.handle(cxt, webHelper.getRepositoryUrl)
  }

  override def doDelete(cxt: HttpRequestContext) {
    debug("forwarding DELETE " + cxt.path)
    Proxy.handle(cxt, webHelper.getRepositoryUrl)
  }
}
