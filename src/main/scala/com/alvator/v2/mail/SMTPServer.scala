package com.alvator.v2.mail

import java.io.IOException
import java.util.{Collections, LinkedHashMap, LinkedHashSet, Map => JMap, Properties, Set => JSet}
import javax.mail.MessagingException

/**
 * A server mail is sent through. The mail is described by Properties with the keys
 * from, to, cc (lists separated by ',' or ';'), subject, message and file-name (paths of files to
 * attach, one a line). Servers register themselves by host name when started, so senders find
 * them through getServer or getRegisteredServers.
 */
abstract class SMTPServer {

  /** The name the server is registered under. */
  def getHost(): String

  @throws(classOf[MessagingException])
  @throws(classOf[IOException])
  def sendMail(properties: Properties): Unit = sendMail(properties, Collections.emptyMap[String, Array[Byte]]())

  /**
   * Sends the mail with extra attachments given as file name to content, besides any files
   * named by the file-name property.
   */
  @throws(classOf[MessagingException])
  @throws(classOf[IOException])
  def sendMail(properties: Properties, attachments: JMap[String, Array[Byte]]): Unit
}

object SMTPServer {

  private val servers = new LinkedHashMap[String, SMTPServer]()

  /** Registers the server under its host name (case ignored), replacing one of the same name. */
  def register(server: SMTPServer): Unit = servers.synchronized {
    servers.put(key(server.getHost), server)
  }

  def unregister(server: SMTPServer): Unit = servers.synchronized {
    val k = key(server.getHost)
    if (servers.get(k) eq server) servers.remove(k)
  }

  /** The server registered under the name, or null. */
  def getServer(host: String): SMTPServer = servers.synchronized {
    servers.get(key(host))
  }

  /** A copy of the registered servers, in order of registration. */
  def getRegisteredServers(): JSet[SMTPServer] = servers.synchronized {
    new LinkedHashSet[SMTPServer](servers.values)
  }

  private def key(host: String): String = if (host == null) "" else host.trim.toLowerCase
}
