package com.alvator.v2.mail

import java.io.IOException
import java.util.{Hashtable, Map => JMap, Properties}
import javax.mail.{Address, MessagingException, Session}
import javax.mail.internet.{InternetAddress, MimeMessage}
import javax.naming.directory.InitialDirContext

import scala.collection.JavaConverters._

/**
 * The built-in mail transfer agent: no relay is configured, each recipient's mail is delivered
 * straight to the mail exchangers (MX records) of the recipient's domain, tried in order of
 * preference, with the domain itself as the last choice. The DNS server used for the look-ups is
 * the dnsResolver setting (a host name or address), else the system's. The server is always
 * registered under the name "elixir.aspirin"; the port setting is the port of the exchangers.
 */
class AspirinSMTPServerImpl extends SMTPServerImpl with AspirinSMTPServerImplMBean {

  host = AspirinSMTPServerImpl.Name

  /** The name stays "elixir.aspirin", whatever host is configured. */
  override def setHost(smtpHost: String): Unit = host = AspirinSMTPServerImpl.Name

  // logging in is for relays, not for exchangers
  override protected def withLogin: Boolean = false

  @throws(classOf[MessagingException])
  @throws(classOf[IOException])
  override def sendMail(properties: Properties, attachments: JMap[String, Array[Byte]]): Unit = {
    val message = buildMessage(Session.getInstance(new Properties()), properties, attachments)
    val byDomain = message.getAllRecipients.toList.groupBy {
      case a: InternetAddress => a.getAddress.substring(a.getAddress.lastIndexOf('@') + 1).toLowerCase
      case a => throw new MessagingException(s"Cannot deliver to $a")
    }
    var failures = List[String]()
    for ((domain, recipients) <- byDomain) {
      val exchangers = mailExchangers(domain)
      val delivered = exchangers.exists { mx =>
        try {
          val session = createSession(mx, port)
          transmit(session, new MimeMessage(message), mx, port, recipients.toArray[Address])
          info(s"Mail '${message.getSubject}' delivered to $mx for ${recipients.mkString(", ")}")
          true
        } catch {
          case e: MessagingException =>
            warn(s"Delivery through $mx for $domain failed: $e")
            false
        }
      }
      if (!delivered) failures ::= domain
    }
    if (failures.nonEmpty)
      throw new MessagingException(s"Mail could not be delivered to domain(s) ${failures.reverse.mkString(", ")}")
  }

  /** The exchangers of the domain, best first, then the domain itself. */
  protected def mailExchangers(domain: String): List[String] = {
    val env = new Hashtable[String, String]()
    env.put("java.naming.factory.initial", "com.sun.jndi.dns.DnsContextFactory")
    if (dnsResolver.nonEmpty) env.put("java.naming.provider.url", s"dns://$dnsResolver")
    val records = try {
      val cxt = new InitialDirContext(env)
      try {
        val attr = cxt.getAttributes(domain, Array("MX")).get("MX")
        if (attr == null) Nil
        else attr.getAll.asScala.toList.flatMap { r =>
          r.toString.trim.split("\\s+") match {
            case Array(pref, name) => Some((pref.toInt, name.stripSuffix(".")))
            case _ => None
          }
        }
      } finally {
        cxt.close()
      }
    } catch {
      case e: Exception =>
        warn(s"MX look-up of $domain failed: $e")
        Nil
    }
    (records.sortBy(_._1).map(_._2) :+ domain).distinct
  }
}

object AspirinSMTPServerImpl {
  val Name = "elixir.aspirin"
}
