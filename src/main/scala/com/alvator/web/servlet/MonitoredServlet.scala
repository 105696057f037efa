/*
 * Wraps a subclass's request handling in monitoring under the shared manager in MonitorServlet,
 * keyed by id, subsystem and HTTP method. It counts calls per path, tracks concurrency and times
 * the handler. A handler exception is logged and answered with a 400.
 */
package com.alvator.web.servlet
import com.alvator.v2.http._
import javax.servlet.http.HttpServletResponse

class MonitoredServlet(val id: String, val subsystem: String) extends ElxServlet {
  protected override def wrap(cxt: HttpRequestContext, code: HttpRequestContext => Unit) = {
    cxt.request setCharacterEncoding "UTF-8"
    val method = (cxt.request getMethod)
    val path = cxt.path
    // Dropping one trailing slash lets "/a/" and "/a" share a counter, and "/" becomes the empty
    // name.
    val pathWithoutTrailing = if (path endsWith "/") { path.substring(0, path.length - 1) } else path
    val monitor = (MonitorServlet.manager monitor s"$id/$subsystem/$method")
    (monitor counter pathWithoutTrailing) increment
    val gauge = (monitor gauge "Concurrency")
    gauge run (monitor timer "Calls" time {
      try { code(cxt) }
      catch { case e: Throwable => { error(e.toString, e); cxt.sendError(HttpServletResponse.SC_BAD_REQUEST, e.toString) } }
    })
  }
}
