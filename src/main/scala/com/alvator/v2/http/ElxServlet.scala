package com.alvator.v2.http

import java.io.IOException
import javax.servlet.ServletException
import javax.servlet.http.{HttpServlet, HttpServletRequest, HttpServletResponse}

import com.alvator.v2.LoggingHelper

/**
 * A servlet whose handlers take an HttpRequestContext. Each request is passed through wrap, which
 * subclasses override to add work around every handler. A handler that is not overridden answers
 * 405, except HEAD, which runs GET without a body.
 */
abstract class ElxServlet extends HttpServlet with LoggingHelper {

  @throws[ServletException]
  @throws[IOException]
  def doGet(cxt: HttpRequestContext): Unit = notAllowed(cxt)

  @throws[ServletException]
  @throws[IOException]
  def doPost(cxt: HttpRequestContext): Unit = notAllowed(cxt)

  @throws[ServletException]
  @throws[IOException]
  def doPut(cxt: HttpRequestContext): Unit = notAllowed(cxt)

  @throws[ServletException]
  @throws[IOException]
  def doDelete(cxt: HttpRequestContext): Unit = notAllowed(cxt)

  @throws[ServletException]
  @throws[IOException]
  def doHead(cxt: HttpRequestContext): Unit = super.doHead(cxt.request, cxt.response)

  /** Runs code on the context; the default adds nothing. */
  protected def wrap(cxt: HttpRequestContext, code: HttpRequestContext => Unit): Unit = code(cxt)

  /** The path below the servlet, or null when the URL ends at the servlet. */
  def getPathInfo(request: HttpServletRequest): String = request.getPathInfo

  protected def buildContext(request: HttpServletRequest, response: HttpServletResponse): HttpRequestContext =
    new HttpRequestContext(Option(getPathInfo(request)).getOrElse(""), Option(request.getParameter("mode")),
      request, response)

  override protected def doGet(req: HttpServletRequest, resp: HttpServletResponse): Unit =
    wrap(buildContext(req, resp), c => doGet(c))

  override protected def doPost(req: HttpServletRequest, resp: HttpServletResponse): Unit =
    wrap(buildContext(req, resp), c => doPost(c))

  override protected def doPut(req: HttpServletRequest, resp: HttpServletResponse): Unit =
    wrap(buildContext(req, resp), c => doPut(c))

  override protected def doDelete(req: HttpServletRequest, resp: HttpServletResponse): Unit =
    wrap(buildContext(req, resp), c => doDelete(c))

  override protected def doHead(req: HttpServletRequest, resp: HttpServletResponse): Unit =
    wrap(buildContext(req, resp), c => doHead(c))

  private def notAllowed(cxt: HttpRequestContext): Unit =
    cxt.response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, cxt.request.getMethod + " not supported")
}
