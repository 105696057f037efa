package com.alvator.v2.http

import java.io.{BufferedReader, InputStream, PrintWriter}
import javax.xml.parsers.SAXParserFactory

import scala.xml.{Elem, NodeSeq, XML}

import com.alvator.v2.LoggingHelper

/**
 * One request to a handler: the path below the servlet, the optional mode, the parameters, the
 * session and the ways to answer. HttpRequestContext serves a live HTTP request; other
 * subclasses answer into a buffer or a job log.
 */
abstract class RequestContext(initialPath: String, initialMode: Option[String]) extends LoggingHelper {

  def path(): String = initialPath

  def mode: Option[String] = initialMode

  def sessionId: String

  def getSessionAttribute(key: String): AnyRef

  def setSessionAttribute(key: String, value: AnyRef): Unit

  def servletPath(): String

  /** A context that answers later, from another thread. */
  def async(): AsyncRequestContext

  def getParameter(name: String): Option[String]

  def getRequestBodyAsInputStream(): InputStream

  def getRequestBodyAsReader: BufferedReader

  def setStatus(code: Int): Unit

  def sendError(code: Int): Unit

  def sendError(code: Int, msg: String): Unit

  /** status is the short reason, msg the detail. */
  def sendError(code: Int, status: String, msg: String): Unit

  /** Sends text written by fn, with the given content type and character encoding. */
  def send(contentType: String, characterEncoding: String, fn: PrintWriter => Unit): Unit

  def sendData(contentType: String, data: Array[Byte]): Unit

  def sendXML(bytes: InputStream): Unit

  def sendRedirect(path: String): Unit

  /** True when the answer goes straight to an HTTP client. */
  def isHttp: Boolean = false

  def getOrFail(name: String): String =
    getParameter(name).getOrElse(throw new IllegalArgumentException("Missing parameter: " + name))

  def getOrElse(name: String, default: => String): String = getParameter(name).getOrElse(default)

  /** None when the parameter is missing or not a whole number. */
  def getIntParameter(name: String): Option[Int] =
    getParameter(name).flatMap { s =>
      try Some(s.trim.toInt)
      catch { case _: NumberFormatException => None }
    }

  /** Parses the request body as XML. External entities and DTDs are not loaded. */
  def getRequestBodyAsXML: Elem = {
    val factory = SAXParserFactory.newInstance()
    factory.setNamespaceAware(false)
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
    XML.withSAXParser(factory.newSAXParser()).load(getRequestBodyAsReader)
  }

  def sendXML(xml: NodeSeq): Unit = sendXML(xml.toString)

  def sendXML(xml: String): Unit = send("text/xml", "UTF-8", _.write(xml))

  def sendHTML(html: String): Unit = send("text/html", "UTF-8", _.write(html))

  def sendText(text: String): Unit = send("text/plain", "UTF-8", _.write(text))
}
