/*
 * Wraps a commons-httpclient client, backed by a multithreaded connection manager, so that callers
 * just execute an HttpMethod and get a parsed result. Every request first gets an Accept-Language
 * header for the JVM default locale. The generic execute hands the finished method to a
 * ResponseHandler, turns a status of 400 or above into the handler's error, and releases the
 * connection afterwards. getXml and getOptXml apply this to unsent GET requests whose body is XML.
 */
package com.alvator.v2.notifier.service

import java.util.Locale

import org.apache.commons.httpclient.HttpMethod
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager
import org.apache.commons.httpclient.Header
import org.apache.commons.httpclient.protocol.Protocol
import org.apache.commons.httpclient.methods.GetMethod
import com.alvator.v2.LoggingHelper

import scala.xml.Elem
import scala.xml.XML
import com.alvator.v2.http.i18n._
import com.alvator.v2.http.ResponseHandler

/**
 * This is a simple wrapper of HttpClient.
 * This wrapper allow client to just execute a HttpMethod and parse the response, all other details
 * is managed inside the helper class.
 */
class HttpClient extends LoggingHelper {

  val easyhttps = Protocol.getProtocol("https")
  val connect = new org.apache.commons.httpclient.HttpClient(new MultiThreadedHttpConnectionManager())

  def execute(method: HttpMethod):Unit = 
    execute(method, ResponseHandler.Default)
    
  /**
   * Execute a method, and throw the handler's error when the status code is 400 or above.
   */ 
  def execute[A](method: HttpMethod, handler:ResponseHandler[A]) = {
    
    // Starts as the type's null value and is returned only after onSuccess assigns it, since any
    // exception skips the return.
    var result:A = null.asInstanceOf[A]
    try {
      val ret = executeMethod(method)
      handler.inAnyCase(method)

      if (ret >= 400) throw handler.onError(method)
      
      result = handler.onSuccess(method)

    }
    finally {
      // The nested finally releases the connection even when cleanUp throws, so a failing handler
      // cannot leave a pooled connection held.
      try {
        handler.cleanUp(method)
      }
      finally {
        method.releaseConnection()
      }
    }
    result
  }

  def getXml(method: HttpMethod) = {
    require(!method.isRequestSent)
    method match {
      case get: GetMethod => 
        execute(method, new ResponseHandler[Elem]{
          def onSuccess(method: HttpMethod) = XML.load(method.getResponseBodyAsStream)
        })
      case _ => throw new IllegalArgumentException("Only GET method can be used here.")
    }
  }

  def getOptXml(method: HttpMethod) = {
    require(!method.isRequestSent)
    method match {
      case get: GetMethod => try {
        execute(method, new ResponseHandler[Option[Elem]]{
          def onSuccess(method: HttpMethod) = Some(XML.load(method.getResponseBodyAsStream))
        })
      } catch {
        // Any failure from execute becomes None, including a status of 400 or above or a body that
        // is not valid XML. The non-GET case below is outside this try and still throws.
        case _ => None       
      }
      case _ => throw new IllegalArgumentException("Only GET method can be used here.")
    }
  }

  private def executeMethod(method: HttpMethod) = {
    addAcceptLanguageHeader(method)
    val client = connect
    client.executeMethod(method)
  }
  
  def addAcceptLanguageHeader(method:HttpMethod) = {
    var language = new AcceptLanguage(Locale.getDefault)
    var header = new AcceptLanguageHeader
    header.addAcceptLanguage(language)

    method.addRequestHeader(new Header ("Accept-Language", header.toString))    	
  }
}
