package com.alvator.v2.http

import java.io.{BufferedReader, InputStream, PrintWriter, StringWriter}
import java.util.concurrent.atomic.AtomicLong
import javax.servlet.http.HttpSession

import com.alvator.v2.RichIO._

/**
 * A context for work that finishes after its request has been answered. It keeps what it needs
 * of the original request (path, mode, parameters, session) and holds the answer until a later
 * request collects it with sendResponse.
 */
class AsyncRequestContext(parent: HttpRequestContext) extends RequestContext(parent.path, parent.mode) {

  val id: Long = AsyncRequestContext.nextId.incrementAndGet()

  private val session: HttpSession = parent.request.getSession(true)
  val sessionId: String = session.getId
  private val servlet: String = parent.servletPath()
  private val params: Map[String, String] = parent.parameters

  private sealed trait Answer
  private case class Data(contentType: String, data: Array[Byte]) extends Answer
  private case class Failure(code: Int, msg: Option[String]) extends Answer
  private case class Redirect(location: String) extends Answer

  @volatile private var answer: Option[Answer] = None
  @volatile private var status: Option[Int] = None

  def getSessionAttribute(key: String): AnyRef = session.getAttribute(key)

  def setSessionAttribute(key: String, value: AnyRef): Unit = session.setAttribute(key, value)

  def servletPath(): String = servlet

  def async(): AsyncRequestContext = throw new UnsupportedOperationException("async() inside an async task")

  def getParameter(name: String): Option[String] = params.get(name)

  /** The original request is finished, so its body can no longer be read. */
  def getRequestBodyAsInputStream(): InputStream =
    throw new IllegalStateException("The request body is not available to an async task")

  def getRequestBodyAsReader: BufferedReader =
    throw new IllegalStateException("The request body is not available to an async task")

  def setStatus(code: Int): Unit = status = Some(code)

  def sendError(code: Int): Unit = answer = Some(Failure(code, None))

  def sendError(code: Int, msg: String): Unit = answer = Some(Failure(code, Option(msg)))

  def sendError(code: Int, status: String, msg: String): Unit =
    answer = Some(Failure(code, Some(if (msg == null) status else status + ": " + msg)))

  def send(contentType: String, characterEncoding: String, fn: PrintWriter => Unit): Unit = {
    val sw = new StringWriter
    val pw = new PrintWriter(sw)
    fn(pw)
    pw.close()
    answer = Some(Data(contentType + "; charset=" + characterEncoding, sw.toString.getBytes(characterEncoding)))
  }

  def sendData(contentType: String, data: Array[Byte]): Unit = answer = Some(Data(contentType, data))

  def sendXML(bytes: InputStream): Unit = answer = Some(Data("text/xml", bytes.contents))

  def sendRedirect(path: String): Unit = answer = Some(Redirect(path))

  /** True once the task has given its answer. */
  def isComplete: Boolean = answer.isDefined

  /**
   * Passes the answer on to cxt and returns true, or returns false while the task is still
   * running.
   */
  def sendResponse(cxt: RequestContext): Boolean = answer match {
    case None => false
    case Some(a) =>
      status.foreach(cxt.setStatus)
      a match {
        case Data(contentType, data) => cxt.sendData(contentType, data)
        case Failure(code, Some(msg)) => cxt.sendError(code, msg)
        case Failure(code, None) => cxt.sendError(code)
        case Redirect(location) => cxt.sendRedirect(location)
      }
      true
  }
}

object AsyncRequestContext {
  private val nextId = new AtomicLong
}
