package com.alvator.v2.core

import java.util.Locale
import javax.servlet.ServletConfig
import javax.servlet.http.HttpServletResponse
import scala.collection.concurrent.TrieMap
import scala.xml.{Elem, Null, UnprefixedAttribute}
import com.alvator.arch.{Elixir, Path}
import com.alvator.v2.arch.MimeInfo
import com.alvator.v2.ARM
import com.alvator.v2.http.{ElxServlet, HttpHelper, HttpRequestContext}

class MimeServlet extends ElxServlet {
  private val Module = "/module/filetype/mime"
  private val ModulePath = new Path(Module)

  private var webHelper: WebHelper = null
  private val icons = new TrieMap[String, Array[Byte]]
  private val actions = new TrieMap[String, Seq[Action]]
  private val default = loadDefaultIcon()

  override def init(config: ServletConfig): Unit = {
    info("init")
    HttpHelper.getParameter(config, "zk.domain") match {
      case Some(domain) => webHelper = WebHelper.forDomain(domain)
      case None => throw new IllegalStateException("zk.domain not defined")
    }
  }

  override def doGet(cxt: HttpRequestContext): Unit = {
    trimTrailingSlash(cxt.path) match {
      case path if (path == null || path.trim.length == 0) => doInfo(cxt)
      case "/filetype" => doFileTypes(cxt)
      case path if (path.startsWith("/filetype/")) => doFileType(cxt, path.substring(10))
      case path if (path.startsWith("/icon/")) => doIcon(cxt, path.substring(6))
      case path if (path.startsWith("/action/")) => doAction(cxt, path.substring(8))
      case path if (path.startsWith("/extension")) => doExtensions(cxt)
      case _ => cxt.sendError(HttpServletResponse.SC_NOT_FOUND)
    }
  }

  override def doPost(cxt: HttpRequestContext): Unit = {
    trimTrailingSlash(cxt.path) match {
      case "/reset" => doReset(cxt)
      case _ =>
    }
  }

  def infoText(cxt: HttpRequestContext): String = {
    s"<html><body>MIME Services for ${webHelper.domain} OK" +
      s"<form method='POST' action='${cxt.servletPath}/reset'>" +
      "<button name='Reset' value='reset' type='submit'>Reset Cache</button>" +
      "</form></body></html>"
  }

  def doInfo(cxt: HttpRequestContext): Unit = {
    cxt.sendData("text/html", infoText(cxt).getBytes("UTF-8"))
  }

  def doReset(cxt: HttpRequestContext): Unit = {
    info("reset cache")
    icons.clear
    actions.clear
  }

  def doFileTypes(cxt: HttpRequestContext): Unit = {
    cxt.sendText("MIME Services for " + webHelper.domain + " OK")
  }

  def doFileType(cxt: HttpRequestContext, mimeType: String): Unit = {
    cxt.sendText("MIME Services for " + webHelper.domain + " OK")
  }

  def doIcon(cxt: HttpRequestContext, mimeType: String): Unit = {
    val icon = icons.getOrElseUpdate(mimeType, loadIcon(mimeType))
    cxt.sendData("image/png", icon)
  }

  def doAction(cxt: HttpRequestContext, mimeType: String): Unit = {
    val locale = Locale.getDefault
    val as = actions.getOrElseUpdate(mimeType, loadAction(mimeType))
    cxt.nocache
    cxt.sendXML(<actions>{as.map(_.xml(locale))}</actions>)
  }

  def doExtensions(cxt: HttpRequestContext): Unit = {
    val mimeInfo = Elixir.get(classOf[MimeInfo])
    val exts = mimeInfo.extensions map { p =>
      val md = new UnprefixedAttribute("ext", p._1, new UnprefixedAttribute("mime-type", p._2.value, Null))
      new Elem(null, "extension", md, scala.xml.TopScope, true)
    }
    cxt.sendXML(<extensions>
                  {exts}
                </extensions>)
  }

  private def trimTrailingSlash(s: String): String = {
    if (s != null && s.endsWith("/")) s.substring(0, s.length - 1) else s
  }

  // Falls back to the octet-stream icon when none is stored for the type
  private def loadIcon(mimeType: String): Array[Byte] = {
    val path = ModulePath / mimeType / "[icon]"
    webHelper.dk.getData(path.toString) match {
      case Some(data) => data
      case None => mimeType match {
        case "application/octet-stream" => default
        case _ => warn("Can't load icon from " + path)
                  loadIcon("application/octet-stream")
      }
    }
  }

  private def loadDefaultIcon(): Array[Byte] = ARM.run { arm =>
    import com.alvator.v2.RichIO._
    val is = arm.manage(getClass.getResourceAsStream("octet-stream.png"))
    is.contents
  }

  private def loadAction(mimeType: String): Seq[Action] = {
    val path = ModulePath / mimeType / "action"
    webHelper.dk.getXML(path.toString).map(data =>
      (data \ "action").map(Action.build)
    ).getOrElse(Nil)
  }
}
