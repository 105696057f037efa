package com.alvator.v2.core

import javax.servlet.ServletConfig
import javax.servlet.http.HttpServletResponse

import scala.collection.mutable.{HashMap, SynchronizedMap}

import com.alvator.v2.LoggingHelper
import com.alvator.v2.http.ElxServlet
import com.alvator.v2.http.HttpHelper
import com.alvator.v2.http.HttpRequestContext
import com.alvator.v2.core.ThreadPoolExecutor.repeat

class MonitorServlet extends ElxServlet with LoggingHelper {

  private var webHelper: WebHelper = null
  private val queueCount = new HashMap[String, Int] with SynchronizedMap[String, Int]

  override def init(config: ServletConfig) {
    info("init")

    HttpHelper.getParameter(config, "zk.domain") match {
      case Some(domain) =>
        webHelper = WebHelper.forDomain(domain)
        if (!webHelper.dk.domainExists)
          throw new IllegalStateException("Domain " + domain + " not initialised")
      case None => throw new IllegalStateException("zk.domain not defined")
    }
  }

  override def doGet(cxt: HttpRequestContext) = {
    cxt.path() match {
      case null | "" => cxt.sendText("Monitor Services for " + webHelper.domain + " OK")
      case "/queues" => doGetQueues(cxt)
      case _ => cxt.sendError(HttpServletResponse.SC_NOT_FOUND)
    }
  }

  protected def doGetQueues(cxt: HttpRequestContext) {
    val xml =
        <queues>
	{for (pair <- queueCount) yield
            <queue name={ pair._1 } count={ pair._2.toString }/>
          }
	</queues>

    cxt.nocache()
    cxt.sendXML(xml)
  }

  // refresh the queue counts every 10 seconds
  repeat(readQueues(), 10)

  def readQueues() {

    debug("readQueues")
    webHelper.dk.getChildren("/queue").foreach { s =>
      val q = "/queue/" + s
      val count = webHelper.dk.getChildCount(q)
      debug(q + " " + count)
      queueCount += s -> count
    }
  }
}
