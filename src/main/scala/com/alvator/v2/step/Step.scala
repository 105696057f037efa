package com.alvator.v2.step

import javax.servlet.http.{HttpServlet, HttpServletRequest, HttpServletResponse}

import scala.xml.NodeSeq

/**
 * A servlet whose GET handlers are declared by path pattern, as get(pattern) { body }. In a
 * pattern '*' matches any characters. Inside a handler, request and response are those of the current call. The
 * handler's result is the response body: XML and strings are written as text, bytes as they are.
 * A GET that no pattern matches answers 404.
 */
abstract class Step extends HttpServlet {

  private var routes = Vector.empty[(String, () => Any)]

  private val current = new ThreadLocal[(HttpServletRequest, HttpServletResponse)]

  def get(pattern: String)(action: => Any): Unit = routes :+= (pattern -> (() => action))

  def request: HttpServletRequest = current.get._1

  def response: HttpServletResponse = current.get._2

  def contentType: String = response.getContentType

  def contentType_=(value: String): Unit = response.setContentType(value)

  override protected def doGet(req: HttpServletRequest, resp: HttpServletResponse): Unit = {
    val path = Option(req.getPathInfo).getOrElse("/")
    routes.find(r => matches(r._1, path)) match {
      case None => resp.sendError(HttpServletResponse.SC_NOT_FOUND)
      case Some((_, action)) =>
        current.set((req, resp))
        try render(action(), resp)
        finally current.remove()
    }
  }

  private def matches(pattern: String, path: String): Boolean =
    path.matches(pattern.split("\\*", -1).map(java.util.regex.Pattern.quote).mkString(".*"))

  private def render(result: Any, resp: HttpServletResponse): Unit = result match {
    case () | null =>
    case bytes: Array[Byte] => resp.getOutputStream.write(bytes)
    case other =>
      resp.setCharacterEncoding("UTF-8")
      val w = resp.getWriter
      other match {
        case ns: NodeSeq => w.write(ns.toString)
        case o => w.write(String.valueOf(o))
      }
      w.flush()
  }
}
