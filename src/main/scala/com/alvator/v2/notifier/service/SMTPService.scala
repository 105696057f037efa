/*
 * Builds an email notification service from an XML setting node and delivers messages through a
 * mail server picked by host name. The factory on the companion reads and defaults the node's
 * attributes, decrypts the password if asked, and splits the values into connection settings and
 * default addresses. Each new instance hands those settings to its server and starts it. Delivery
 * merges the default addresses with the message's fields into a Properties bag for the server,
 * then logs and rethrows any failure.
 */
package com.alvator.v2.notifier.service

import java.util.{List, Properties}

import com.alvator.v2.LoggingHelper
import com.alvator.v2.XMLUtil._
import com.alvator.v2.crypt.CryptUtil.decrypt
import com.alvator.v2.mail.{AspirinSMTPServerImpl, EmailAddressUtil, ExternalSMTPServerImpl, SMTPServerImpl, SMTPServerMBean}
import com.alvator.v2.notifier.{Message, NotificationService}

import scala.xml.Node

/**
 * Creating an instance, including through case-class copy, runs the body below, so each one builds
 * and starts its own server.
 */
case class SMTPService(override val name: String,
                       config: SMTPServiceBean,
                       defaultTarget: SMTPService.Target)
  extends NotificationService with LoggingHelper {
  // the host name "elixir.aspirin" selects the built-in Aspirin server instead of an external one
  val smtpServerImpl: SMTPServerImpl = {
    if ("elixir.aspirin".equalsIgnoreCase(config.getHost)) new AspirinSMTPServerImpl else new ExternalSMTPServerImpl
  }
  // The settings are passed in before start() so that the server is started with them.
  smtpServerImpl setConfig config
  smtpServerImpl.start()

  override val serviceType: String = SMTPService.serviceType

  override def deliver(message: Message): Unit = {
    // non-empty addresses of the default target take precedence over those of the message
    val properties = new Properties {
      private val from = if (defaultTarget.from.isEmpty) message.from else defaultTarget.from
      private val to = if (defaultTarget.to.isEmpty) message.to else defaultTarget.to

      setProperty(SMTPService.FROM, from)
      setProperty(SMTPService.TO, to)
      // Unlike from and to, a "cc" message parameter wins even over a non-empty default cc. If the
      // parameter is absent, the default cc is used, which may be "".
      setProperty(SMTPService.CC, message.parameters.get(SMTPService.CC) getOrElse defaultTarget.cc)
      setProperty(SMTPService.SUBJECT, message.title)
      setProperty(SMTPService.MESSAGE, message.body)
    }

    // The failure is logged with its stack trace and then rethrown, so the caller still sees that
    // delivery failed.
    try {
      smtpServerImpl sendMail properties
    } catch {
      case t: Throwable => error("Delivery error:  " + t.getMessage, t)
        throw t
    }
  }
}

object SMTPService {
  val serviceType: String = "smtp"
  val FROM: String = "from"
  val TO: String = "to"
  val CC: String = "cc"
  val SUBJECT: String = "subject"
  val MESSAGE: String = "message"
  val FILE_NAMES: String = "file-name"

  def apply(setting: Node): SMTPService = {
    val name = textOrFail(setting, "@name")
    val smtpHost = textOrElse(setting, "@smtpHost", "localhost")
    val smtpPort = (textOrElse(setting, "@smtpPort", "25")).toInt
    // The timeout is parsed as an Int here and widened to Long by the bean's constructor.
    val connectionTimeout = (textOrElse(setting, "@connectionTimeout", "1000")).toInt
    val smtpUser = textOrElse(setting, "@smtpUser", "")
    // @encrypted is only read when a password is given, and decrypt runs only when it is "true".
    // An empty password stays "" either way.
    val smtpPassword = {
      val pass = textOrElse(setting, "@smtpPassword", "")
      if (pass isEmpty) ""
      else {
        val encrypted = (textOrElse(setting, "@encrypted", "false")).toBoolean
        if (encrypted) decrypt(pass)
        else pass
      }
    }
    val dnsResolver = textOrElse(setting, "@dnsResolver", "")
    val debug = (textOrElse(setting, "@debug", "false")).toBoolean
    val tlsEnabled = (textOrElse(setting, "@tlsEnabled", "false")).toBoolean
    val sslEnabled = (textOrElse(setting, "@sslEnabled", "false")).toBoolean
    val from = textOrFail(setting, "@from")
    val to = textOrElse(setting, "@to", "")
    val cc = textOrElse(setting, "@cc", "")
    val smtpServiceBean = new SMTPServiceBean(smtpHost, smtpPort, connectionTimeout, smtpUser, smtpPassword,
      dnsResolver, debug, tlsEnabled, sslEnabled)

    new SMTPService(name, smtpServiceBean, new Target(from, to, cc))
  }

  /**
   * deliver sends the raw to and cc strings as they are. The list forms split them with
   * EmailAddressUtil.
   */
  class Target(val from: String, val to: String, val cc: String) {
    def listOfTo: List[String] = EmailAddressUtil.splitAddressList(to)
    def listOfCC: List[String] = EmailAddressUtil.splitAddressList(cc)
  }
}

// Holds a fixed configuration; the setters and mail operations do nothing.
class SMTPServiceBean(val smtpHost: String,
                      val smtpPort: Int,
                      val connectionTimeout: Long,
                      val smtpUser: String,
                      val smtpPassword: String = "",
                      val dnsResolver: String = "",
                      val debug: Boolean = false,
                      val tlsEnabled: Boolean = false,
                      val sslEnabled: Boolean = false)
  extends SMTPServerMBean {

  override def start(): Unit = null

  override def setHost(smtpHost: String): Unit = null

  override def setPort(port: String): Unit = null

  override def setConnectionTimeout(milliSeconds: String): Unit = null

  override def setUser(smtpUser: String): Unit = null

  override def setPassword(smtpPassword: String): Unit = null

  override def setDnsResolver(dnsResolver: String): Unit = null

  override def setDebug(flag: Boolean): Unit = null

  override def setTLSEnabled(flag: Boolean): Unit = null

  override def setSSLEnabled(flag: Boolean): Unit = null

  override def sendMail(properties: Properties): Unit = null

  override def getHost(): String = smtpHost

  /**
   * The getters return the numbers as strings, so port 25 is reported as "25".
   */
  override def getPort(): String = smtpPort toString

  override def getConnectionTimeout(): String = connectionTimeout toString

  override def getUser(): String = smtpUser

  override def getPassword(): String = smtpPassword

  override def getDnsResolver(): String = dnsResolver

  override def getDebug(): Boolean = debug

  override def getTLSEnabled(): Boolean = tlsEnabled

  override def getSSLEnabled(): Boolean = sslEnabled
}
