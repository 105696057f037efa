package com.alvator.v2.http

import java.io.{BufferedReader, InputStream, OutputStream, PrintWriter}
import javax.security.auth.Subject
import javax.servlet.http.{HttpServletRequest, HttpServletResponse}

import scala.collection.JavaConverters._

import com.alvator.v2.RichIO._

/**
 * A RequestContext over a servlet request and response.
 */
class HttpRequestContext(path: String, mode: Option[String], val request: HttpServletRequest,
    val response: HttpServletResponse) extends RequestContext(path, mode) {

  /** The path is the request's path info ("" when none) and the mode its "mode" parameter. */
  def this(request: HttpServletRequest, response: HttpServletResponse) =
    this(Option(request.getPathInfo).getOrElse(""), Option(request.getParameter("mode")), request, response)

  override def isHttp: Boolean = true

  /** Starts a session when there is none. */
  def sessionId: String = request.getSession(true).getId

  def getSessionAttribute(key: String): AnyRef =
    Option(request.getSession(false)).map(_.getAttribute(key)).orNull

  def setSessionAttribute(key: String, value: AnyRef): Unit = request.getSession(true).setAttribute(key, value)

  /** The subject the login stored in the session, or null. */
  def getSubject: Subject = getSessionAttribute("subject") match {
    case s: Subject => s
    case _ => null
  }

  /** Context path and servlet path, e.g. "/app/cube". */
  def servletPath(): String = Option(request.getContextPath).getOrElse("") + Option(request.getServletPath).getOrElse("")

  def async(): AsyncRequestContext = new AsyncRequestContext(this)

  def getParameter(name: String): Option[String] = Option(request.getParameter(name))

  /** Every request parameter with its first value. */
  def parameters: Map[String, String] =
    request.getParameterMap.asScala.collect {
      case (k, vs) if vs != null && vs.length > 0 => k -> vs(0)
    }.toMap

  def getRequestBodyAsInputStream(): InputStream = request.getInputStream

  /** A body without a declared encoding is read as UTF-8. */
  def getRequestBodyAsReader: BufferedReader = {
    if (request.getCharacterEncoding == null) request.setCharacterEncoding("UTF-8")
    request.getReader
  }

  def setStatus(code: Int): Unit = response.setStatus(code)

  def sendError(code: Int): Unit = response.sendError(code)

  def sendError(code: Int, msg: String): Unit = response.sendError(code, msg)

  def sendError(code: Int, status: String, msg: String): Unit =
    response.sendError(code, if (msg == null) status else status + ": " + msg)

  def send(contentType: String, characterEncoding: String, fn: PrintWriter => Unit): Unit = {
    response.setContentType(contentType)
    response.setCharacterEncoding(characterEncoding)
    val w = response.getWriter
    fn(w)
    w.flush()
  }

  def sendData(contentType: String, data: Array[Byte]): Unit = {
    response.setContentType(contentType)
    response.setContentLength(data.length)
    val os = response.getOutputStream
    os.write(data)
    os.flush()
  }

  def sendXML(bytes: InputStream): Unit = {
    response.setContentType("text/xml")
    bytes.copyTo(response.getOutputStream)
  }

  def sendRedirect(path: String): Unit = response.sendRedirect(path)

  def nocache(): Unit = HttpHelper.nocache(response)

  /** The response body stream, after setting the content type when one is given. */
  def getResponseBodyAsOutputStream(contentType: Option[String]): OutputStream = {
    contentType.foreach(response.setContentType)
    response.getOutputStream
  }
}
