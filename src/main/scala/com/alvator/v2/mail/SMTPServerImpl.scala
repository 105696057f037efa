package com.alvator.v2.mail

import java.io.{File, IOException, InputStream}
import java.nio.file.Files
import java.util.{Date, Map => JMap, Properties}
import javax.activation.{DataHandler, FileTypeMap}
import javax.mail._
import javax.mail.internet._
import javax.mail.util.ByteArrayDataSource

import scala.collection.JavaConverters._

import com.alvator.arch.Elixir
import com.alvator.v2.{ARM, LoggingHelper}
import com.alvator.v2.RichIO._
import com.alvator.v2.repository.Repository

/**
 * An SMTP server reached over the network at a configured host and port, with optional login,
 * STARTTLS or SSL. Settings are kept as given; start() registers the server under its host name.
 */
class SMTPServerImpl extends SMTPServer with SMTPServerImplMBean with LoggingHelper {

  protected var host: String = "localhost"
  protected var port: Int = 25
  protected var connectionTimeout: Long = 1000L
  protected var user: String = ""
  protected var password: String = ""
  protected var dnsResolver: String = ""
  protected var debugFlag: Boolean = false
  protected var tlsEnabled: Boolean = false
  protected var sslEnabled: Boolean = false

  /** Copies every setting of the given bean. */
  def setConfig(config: SMTPServerMBean): Unit = {
    setHost(config.getHost)
    setPort(config.getPort)
    setConnectionTimeout(config.getConnectionTimeout)
    setUser(config.getUser)
    setPassword(config.getPassword)
    setDnsResolver(config.getDnsResolver)
    setDebug(config.getDebug)
    setTLSEnabled(config.getTLSEnabled)
    setSSLEnabled(config.getSSLEnabled)
  }

  /** Registers the server so that senders can find it by its host name. */
  def start(): Unit = {
    info(s"start SMTP server ${getHost}:${getPort}")
    SMTPServer.register(this)
  }

  /** Unregisters the server. */
  def stop(): Unit = SMTPServer.unregister(this)

  def setHost(smtpHost: String): Unit = host = if (smtpHost == null) "" else smtpHost.trim

  /** A blank port keeps the current one; a non-numeric one throws NumberFormatException. */
  def setPort(port: String): Unit = if (port != null && port.trim.nonEmpty) this.port = port.trim.toInt

  def setConnectionTimeout(milliSeconds: String): Unit =
    if (milliSeconds != null && milliSeconds.trim.nonEmpty) connectionTimeout = milliSeconds.trim.toLong

  def setUser(smtpUser: String): Unit = user = if (smtpUser == null) "" else smtpUser

  def setPassword(smtpPassword: String): Unit = password = if (smtpPassword == null) "" else smtpPassword

  def setDnsResolver(dnsResolver: String): Unit = this.dnsResolver = if (dnsResolver == null) "" else dnsResolver.trim

  def setDebug(flag: Boolean): Unit = debugFlag = flag

  def setTLSEnabled(flag: Boolean): Unit = tlsEnabled = flag

  def setSSLEnabled(flag: Boolean): Unit = sslEnabled = flag

  def getHost(): String = host

  def getPort(): String = port.toString

  def getConnectionTimeout(): String = connectionTimeout.toString

  def getUser(): String = user

  def getPassword(): String = password

  def getDnsResolver(): String = dnsResolver

  def getDebug(): Boolean = debugFlag

  def getTLSEnabled(): Boolean = tlsEnabled

  def getSSLEnabled(): Boolean = sslEnabled

  override def toString: String = s"${getClass.getSimpleName}(${getHost}:${getPort})"

  @throws(classOf[MessagingException])
  @throws(classOf[IOException])
  override def sendMail(properties: Properties): Unit = super.sendMail(properties)

  @throws(classOf[MessagingException])
  @throws(classOf[IOException])
  def sendMail(properties: Properties, attachments: JMap[String, Array[Byte]]): Unit = {
    val session = createSession(host, port)
    val message = buildMessage(session, properties, attachments)
    debug(s"sending '${message.getSubject}' through $this")
    transmit(session, message, host, port, message.getAllRecipients)
  }

  /** The JavaMail properties for a connection to the given host and port. */
  protected def sessionProperties(toHost: String, toPort: Int, withLogin: Boolean): Properties = {
    val p = new Properties()
    val proto = if (sslEnabled) "smtps" else "smtp"
    p.setProperty("mail.transport.protocol", proto)
    p.setProperty(s"mail.$proto.host", toHost)
    p.setProperty(s"mail.$proto.port", toPort.toString)
    p.setProperty(s"mail.$proto.connectiontimeout", connectionTimeout.toString)
    // reading a reply may take longer than connecting
    p.setProperty(s"mail.$proto.timeout", (connectionTimeout * 10).toString)
    p.setProperty(s"mail.$proto.auth", withLogin.toString)
    if (tlsEnabled) p.setProperty(s"mail.$proto.starttls.enable", "true")
    if (sslEnabled) p.setProperty(s"mail.$proto.ssl.enable", "true")
    p
  }

  protected def withLogin: Boolean = user.nonEmpty

  protected def createSession(toHost: String, toPort: Int): Session = {
    val session = Session.getInstance(sessionProperties(toHost, toPort, withLogin))
    session.setDebug(debugFlag)
    session
  }

  /** Connects to the host, logging in when a user is set, and sends to the recipients. */
  protected def transmit(session: Session, message: MimeMessage, toHost: String, toPort: Int,
                         recipients: Array[Address]): Unit = {
    val transport = session.getTransport(if (sslEnabled) "smtps" else "smtp")
    try {
      if (withLogin) transport.connect(toHost, toPort, user, password)
      else transport.connect(toHost, toPort, null, null)
      transport.sendMessage(message, recipients)
    } finally {
      transport.close()
    }
  }

  /**
   * Builds the message: sender, To and Cc lists, subject, the text, and as attachments the
   * files named by file-name (one path a line) followed by the given contents.
   */
  protected def buildMessage(session: Session, properties: Properties,
                             attachments: JMap[String, Array[Byte]]): MimeMessage = {
    val from = value(properties, "from")
    if (from.isEmpty) throw new MessagingException("Missing sender ('from') of the mail")
    val to = addresses(value(properties, "to"))
    val cc = addresses(value(properties, "cc"))
    if (to.isEmpty && cc.isEmpty) throw new MessagingException("Missing recipients ('to') of the mail")

    val message = new MimeMessage(session)
    message.setFrom(new InternetAddress(from))
    if (to.nonEmpty) message.setRecipients(Message.RecipientType.TO, to.toArray[Address])
    if (cc.nonEmpty) message.setRecipients(Message.RecipientType.CC, cc.toArray[Address])
    message.setSubject(value(properties, "subject"), "UTF-8")
    message.setSentDate(new Date())

    val text = value(properties, "message")
    val files = value(properties, "file-name").split("[\r\n]+").map(_.trim).filter(_.nonEmpty)
    val extra = if (attachments == null) Nil else attachments.asScala.toList

    if (files.isEmpty && extra.isEmpty) {
      message.setText(text, "UTF-8")
    } else {
      val multipart = new MimeMultipart()
      val body = new MimeBodyPart()
      body.setText(text, "UTF-8")
      multipart.addBodyPart(body)
      for (path <- files) multipart.addBodyPart(attachment(fileName(path), readFile(path)))
      for ((name, bytes) <- extra) multipart.addBodyPart(attachment(name, bytes))
      message.setContent(multipart)
    }
    message.saveChanges()
    message
  }

  private def value(properties: Properties, key: String): String = {
    val v = properties.get(key)
    if (v == null) "" else v.toString.trim
  }

  private def addresses(list: String): List[InternetAddress] =
    EmailAddressUtil.splitAddressList(list).asScala.toList.map(a => new InternetAddress(a, true))

  private def attachment(name: String, bytes: Array[Byte]): MimeBodyPart = {
    val part = new MimeBodyPart()
    val contentType = FileTypeMap.getDefaultFileTypeMap.getContentType(name)
    part.setDataHandler(new DataHandler(new ByteArrayDataSource(bytes, contentType)))
    part.setFileName(MimeUtility.encodeText(name, "UTF-8", null))
    part.setDisposition(Part.ATTACHMENT)
    // base64 keeps the bytes as they are; a text encoding would let line ends be rewritten
    part.setHeader("Content-Transfer-Encoding", "base64")
    part
  }

  private def fileName(path: String): String = path.substring(path.lastIndexOf('/') + 1).split('\\').last

  /** Reads a file from the repository when one is registered and has it, else from the disk. */
  private def readFile(path: String): Array[Byte] = {
    val repository =
      if (Elixir.isRegistered(classOf[Repository])) Option(Elixir.get(classOf[Repository])) else None
    val fo = repository.flatMap(r => Option(r.getFile(path)))
    fo match {
      case Some(f) => ARM.run { arm => arm.manage(f.getInputStream: InputStream).contents }
      case None =>
        val file = new File(path)
        if (!file.isFile) throw new IOException(s"Attachment $path not found")
        Files.readAllBytes(file.toPath)
    }
  }
}
