package com.alvator.v2.core

import javax.servlet.ServletConfig

import com.alvator.arch.Path
import com.alvator.v2.LoggingHelper
import com.alvator.v2.http.{ElxServlet, HttpHelper, HttpRequestContext}

import scala.xml.Elem

class UrlServlet extends ElxServlet with LoggingHelper {

  val Module = new Path("/url")

  private var webHelper: WebHelper = _

  override def init(config: ServletConfig): Unit = {
    HttpHelper.getParameter(config, "zk.domain") match {
      case Some(domain) =>
        webHelper = WebHelper.forDomain(domain)
        if (! webHelper.dk.domainExists)
          throw new IllegalStateException(s"Domain $domain not initialised")

      case None => throw new IllegalStateException("zk.domain not defined")
    }
  }

  override def doGet(cxt: HttpRequestContext): Unit = {
    val path = new Path(trimTrailingSlash(cxt.path))
    val xml = buildTree(path)
    HttpHelper.nocache(cxt.response)
    cxt sendXML xml
  }

  private def trimTrailingSlash(s: String): String =
    if (s != null && s.endsWith("/")) s.substring(0, s.length - 1) else s

  private def buildTree(path: Path): Elem = {
    val root = Module / path
    val moduleLen = Module.toString.length

    <urls base={path.toString}>
    {
        for (s <- webHelper.dk.descendentsAndSelf(root.toString).sorted;
             t <- webHelper.dk.getText(s) if t.trim.length > 0)
          yield <url id={s.substring(moduleLen)}>{t}</url>
    }
    </urls>
  }
}
