package com.alvator.v2.http

import com.alvator.arch.Elixir
import com.alvator.arch.licence.ILicenceHolder

/**
 * Who is asking and who is answering, as shown in the page parameters: the client's address,
 * the server's host name and the user the server is licensed to ("" when unknown).
 */
class ClientServerInfo(val cxt: HttpRequestContext) {

  val client: String = Option(cxt.request.getRemoteAddr).getOrElse("")

  /** Taken from the local interface, not from the request's Host header. */
  val server: String = Option(cxt.request.getLocalName).getOrElse("")

  val serverUser: String =
    try {
      Option(Elixir.get(classOf[ILicenceHolder]))
        .flatMap(h => Option(h.getLicence))
        .flatMap(l => Option(l.getProperty("user")))
        .getOrElse("")
    } catch {
      case _: Exception => ""
    }
}
