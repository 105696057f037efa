package com.alvator.v2.http

import java.io.InputStream
import java.net.{HttpURLConnection, URL}

import scala.collection.JavaConverters._

import com.alvator.v2.LoggingHelper
import com.alvator.v2.RichIO._

/**
 * Forwards a request to another server: the same method, path below the servlet, query, headers
 * and body go to baseUrl, and the status, headers and body that come back are passed to the
 * client.
 */
object Proxy extends LoggingHelper {

  /** Headers that belong to one connection and are not passed on. */
  private val HopByHop = Set("connection", "keep-alive", "proxy-authenticate", "proxy-authorization", "te",
    "trailer", "trailers", "transfer-encoding", "upgrade", "host", "content-length")

  def handle(cxt: HttpRequestContext, baseUrl: String): Unit = {
    val request = cxt.request
    val response = cxt.response
    val query = Option(request.getQueryString).map("?" + _).getOrElse("")
    val target = baseUrl.stripSuffix("/") + Option(cxt.path).getOrElse("") + query
    val method = request.getMethod
    debug(s"proxy $method $target")

    val conn = new URL(target).openConnection().asInstanceOf[HttpURLConnection]
    try {
      conn.setRequestMethod(method)
      conn.setInstanceFollowRedirects(false)
      for (name <- request.getHeaderNames.asScala if !HopByHop(name.toLowerCase);
           value <- request.getHeaders(name).asScala)
        conn.addRequestProperty(name, value)

      if (method == "POST" || method == "PUT") {
        conn.setDoOutput(true)
        val os = conn.getOutputStream
        try request.getInputStream.copyTo(os)
        finally os.close()
      }

      val status = conn.getResponseCode
      response.setStatus(status)
      for ((name, values) <- conn.getHeaderFields.asScala
           if name != null && !HopByHop(name.toLowerCase); value <- values.asScala)
        response.addHeader(name, value)

      if (method != "HEAD") {
        val body: InputStream = if (status >= 400) conn.getErrorStream else conn.getInputStream
        if (body != null) {
          try body.copyTo(response.getOutputStream)
          finally body.close()
        }
      }
    } finally {
      conn.disconnect()
    }
  }
}
