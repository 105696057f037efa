package com.alvator.v2.http

import org.apache.commons.httpclient.HttpMethod

/**
 * Turns the response of an executed HTTP method into a result. inAnyCase sees every response,
 * onError gives the exception thrown for an error status, cleanUp runs last.
 */
trait ResponseHandler[A] {

  def onSuccess(method: HttpMethod): A

  def onError(method: HttpMethod): Throwable =
    new java.io.IOException("HTTP " + method.getStatusCode + " " + method.getStatusText + " from " + method.getPath)

  def inAnyCase(method: HttpMethod): Unit = ()

  def cleanUp(method: HttpMethod): Unit = ()
}

object ResponseHandler {

  /** Ignores the body of a successful response. */
  val Default: ResponseHandler[Unit] = new ResponseHandler[Unit] {
    def onSuccess(method: HttpMethod): Unit = ()
  }
}
