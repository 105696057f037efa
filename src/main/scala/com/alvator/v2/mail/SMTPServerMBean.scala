package com.alvator.v2.mail

import java.util.Properties

/**
 * The management view of an SMTP server: its settings, kept as text where a JMX console edits
 * them, plus start and a plain send. Every setting has a getter and a setter.
 */
trait SMTPServerMBean {

  def start(): Unit

  def setHost(smtpHost: String): Unit

  def setPort(port: String): Unit

  def setConnectionTimeout(milliSeconds: String): Unit

  def setUser(smtpUser: String): Unit

  def setPassword(smtpPassword: String): Unit

  def setDnsResolver(dnsResolver: String): Unit

  def setDebug(flag: Boolean): Unit

  def setTLSEnabled(flag: Boolean): Unit

  def setSSLEnabled(flag: Boolean): Unit

  def sendMail(properties: Properties): Unit

  def getHost(): String

  def getPort(): String

  def getConnectionTimeout(): String

  def getUser(): String

  def getPassword(): String

  def getDnsResolver(): String

  def getDebug(): Boolean

  def getTLSEnabled(): Boolean

  def getSSLEnabled(): Boolean
}

/**
 * The management interfaces under the names the server's MBean loader looks for (the class name
 * plus "MBean"), so that each server class can be configured as an mbean.
 */
trait SMTPServerImplMBean extends SMTPServerMBean

trait ExternalSMTPServerImplMBean extends SMTPServerImplMBean

trait AspirinSMTPServerImplMBean extends SMTPServerImplMBean
