/**
 * Exposes performances for monitoring
 */
package com.alvator.web.servlet
import com.alvator.v2.http._
import com.alvator.v2.monitor._

class MonitorServlet extends ElxServlet {
  override def doGet(cxt: HttpRequestContext) = {
    // Renders, as HTML, the manager held by the companion object, which every MonitoredServlet
    // also records into.
    val xml = HTMLFormat format MonitorServlet.manager
    cxt.send("text/html", "UTF-8", _.write(xml.toString))
  }
}

object MonitorServlet {
  val manager = new BasicMonitorManager
}
