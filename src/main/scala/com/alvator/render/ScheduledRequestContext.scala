/*
 * Lets renderers run outside an HTTP request, as from a scheduled job, by implementing
 * RequestContext on top of a job context. The session is the context itself, holding attributes in
 * an in-memory map. Status codes, errors and text output become log entries on the job context,
 * each tagged with the task name. Binary, XML and redirect output throw, as do servlet and async
 * access. The request body comes from a RequestBody that wraps either a stream or a string.
 */
package com.alvator.render

import java.io._

import com.alvator.chore.model._
import com.alvator.ers2.job._
import com.alvator.v2.http._

import scala.collection.mutable._

/**
 * This is a stubbed RequestContext instance.
 */
class ScheduledRequestContext(override val path:String, override val mode:Option[String], val jobcxt:JobContext, val task:XML, val requestBody:RequestBody)
extends RequestContext(path, mode) {

  val session = this
  /**
   * The id is built from the current time in milliseconds, so two contexts created in the same
   * millisecond get the same id.
   */
  val sessionId = "Scheduler" + System.currentTimeMillis()

  private val attributes = new HashMap[String,AnyRef]
  private val parameters = new HashMap[String,String]

  /**
   * A missing key gives null rather than an Option.
   */
  def getSessionAttribute(key:String):AnyRef = attributes.getOrElse(key, null)
  def setSessionAttribute(key:String, value:AnyRef) { attributes(key) = value }

  def servletPath():String = throw new UnsupportedOperationException("servletPath()")

  def async():AsyncRequestContext = throw new UnsupportedOperationException("async()")

  def getParameter(name:String):Option[String] = parameters.get(name)

  def getRequestBodyAsInputStream():InputStream = requestBody.inputStream()

  def getRequestBodyAsReader:BufferedReader = requestBody.reader()

  def setStatus(code:Int) { jobcxt.info(task.getName, "status " + code) }

  def sendError(code:Int) { jobcxt.error(task.getName, "code " + code) }

  def sendError(code:Int, msg:String) { jobcxt.error(task.getName, "code " + code + ": " + msg) }

  def sendError(code:Int, status:String, msg:String) { jobcxt.error(task.getName, "code " + code + " " + status + ": " + msg) }

  def send(contentType:String, characterEncoding:String, fn:(PrintWriter) => Unit) {
    val sw = new StringWriter
    val pw = new PrintWriter(sw)
    // The callback writes into a buffer, and closing the writer flushes it. All the output is then
    // logged as a single info entry, and contentType and characterEncoding are ignored.
    fn(pw)
    pw.close()
    jobcxt.info(task.getName, sw.toString())
  }

  def sendData(contentType:String, data:Array[Byte]) { throw new UnsupportedOperationException("sendData(" + contentType + ",bytes)") }
  def sendXML(bytes:InputStream) { throw new UnsupportedOperationException("sendXML(bytes)") }
  def sendRedirect(path:String) { throw new UnsupportedOperationException("sendRedirect(" + path + ")") }
}
      
class RequestBodyIS(val is:InputStream) extends RequestBody {

  import com.alvator.v2.RichIO._

  /**
   * Each call returns the same stream, so the body can only be consumed once.
   */
  def inputStream() = is
  def reader() = is.utf8.buffered
}

class RequestBodyString(val s:String) extends RequestBody {

  /**
   * A new stream is built on each call, so a string body can be read again.
   */
  def inputStream() = new ByteArrayInputStream(s.getBytes("UTF-8"))
  def reader() = new BufferedReader(new StringReader(s))
}

trait RequestBody {

  def inputStream():InputStream
  def reader():BufferedReader
}
