/*
 * Forwards every GET, POST, PUT and DELETE request to the scheduler, logging the method and path
 * first. init reads the zk.domain servlet parameter, takes the shared WebHelper for that domain
 * and reads the scheduler URL from its /url/scheduler entry. The four handlers rely on that URL,
 * so init must run before any request.
 */
package com.alvator.v2.core

import javax.servlet.ServletConfig

import com.alvator.v2.LoggingHelper
import com.alvator.v2.http.{ElxServlet, Proxy}
import com.alvator.v2.http.HttpHelper._
import com.alvator.v2.http.HttpRequestContext

class SchedulerProxy extends ElxServlet with LoggingHelper {
  private var webHelper: WebHelper = _
  private var schedulerURL: String = _

  override def init(config: ServletConfig): Unit = {
    // Without zk.domain, init throws instead of leaving schedulerURL unset.
    getParameter(config,"zk.domain") match {
      case Some(domain) =>
        webHelper = WebHelper.forDomain(domain)
        schedulerURL = webHelper.dk.getTextOrFail("/url/scheduler")

      case None => throw new IllegalStateException("zk.domain not defined")
    }
  }

  override def doGet(cxt: HttpRequestContext): Unit = {
    debug(s"forwarding GET ${cxt.path}")
    Proxy.handle(cxt, schedulerURL)
  }

  override def doPost(cxt: HttpRequestContext): Unit = {
    debug(s"forwarding POST ${cxt.path}")
    Proxy.handle(cxt, schedulerURL)
  }

  override def doPut(cxt: HttpRequestContext): Unit = {
    debug(s"forwarding PUT ${cxt.path}")
    Proxy.handle(cxt, schedulerURL)
  }

  override def doDelete(cxt: HttpRequestContext): Unit = {
    debug(s"forwarding DELETE ${cxt.path}")
    Proxy.handle(cxt, schedulerURL)
  }
}
