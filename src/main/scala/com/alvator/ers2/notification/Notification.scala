/*
 * Loads one notification service per Notification instance from an XML file and keeps a shared
 * registry of the loaded instances, keyed by service name. An instance's config path must be set
 * before start, which calls build; build reads the file through loadService, and only on success
 * stores the service and registers itself. The companion's notifyAll and notify look up that
 * registry, add a timestamp to the message, and call the instance's notify, which wraps the text
 * in a Message and delivers it through the loaded service.
 */
package com.alvator.ers2.notification

import java.io.{File, FileInputStream}
import java.text.SimpleDateFormat
import java.util.Date
import javax.xml.parsers.SAXParserFactory
import javax.xml.transform.Source

import com.alvator.v2.{ARM, LoggingHelper, XMLUtil}
import com.alvator.v2.notifier._
import com.alvator.v2.notifier.service.{LogService, SMTPService, TwitterService}

import scala.xml.{Node, XML}

object Notification extends LoggingHelper {

  val dateFormatGmt = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss,S z")

  /**
    * Notification implementations.
    */
  val hashMap = new scala.collection.mutable.HashMap[String, Notification]

  /**
    * Generates a timestamp.
    *
    * @return the timestamp
    */
  def ts: String = dateFormatGmt.synchronized { dateFormatGmt.format(new Date()) }

  /**
   * The text sent is msg, then ", timestamp is ", then ts, so "disk full" is delivered as "disk
   * full, timestamp is " followed by the current ts.
   */
  def notifyAll(title: String, msg: String): Unit = {
    hashMap.iterator.foreach { case (name, service) =>
      debug(s"Send notification to service $name")
      service.notify(title, s"$msg, timestamp is $ts")
    }
  }

  /**
   * Unlike notifyAll, this adds no comma before "timestamp is", and an unknown name is only
   * logged.
   */
  def notify(serviceName: String, title: String, msg: String ): Unit = {
    hashMap.get(serviceName) match {
      case Some(service) =>
        service.notify(title, s"$msg timestamp is $ts")
      case None =>
        error(s"Notification service not found $serviceName")
    }
  }

  /**
    * Get a NotificationService
    *
    * @param file the configuration file contain the notification service
    * @return a NotificationService
    */
  def loadService(file: File): Option[NotificationService] = {
    // The managed input stream is closed by ARM once the block ends.
    ARM.run() { arm =>
      val fis = arm manage new FileInputStream(file)
      // external entities are not resolved
      val parserFactory = SAXParserFactory.newInstance()
      parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false)
      parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
      val config = XML.withSAXParser(parserFactory.newSAXParser()).load(fis)
      // The root element's label picks the service type, for example a root element whose label
      // equals SMTPService.serviceType selects the SMTP service.
      val serviceType = config.label
      val serviceName = XMLUtil.textOrFail(config, "@name")
      val clazz = XMLUtil.text(config, "@class")
      instance(serviceType, config, clazz)
    }
  }

  /**
    * Create an notifier
    *
    * @param serviceType the type of the service
    * @param config the configuration
    * @param clazz the plugin class if the notification is implemented by user
    * @return an Option of notifier
    */
  protected def instance(serviceType: String, config: Node, clazz: Option[String] = None): Option[NotificationService] = {

     info(s"load service $serviceType")
     info(s"load service ${config.toString()}")

    // Option(null) is None, so every failure path below that yields null makes the result None.
    Option(
      if (SMTPService.serviceType == serviceType) {
        SMTPService(config)
      } else if (TwitterService.serviceType == serviceType) {
        TwitterService(config)
      } else if (LogService.serviceType == serviceType) {
        LogService(config)
      } else {
        clazz match {
          case Some(c) =>
            debug(s"Instantiating a user defined service $serviceType, class name=$c")
            try {
              val serviceName = XMLUtil.textOrFail(config, "@name")
              val clz = Class.forName(c)
              // A plugin class must have a public (String, Node) constructor and be a
              // PluginNotificationService, or the exception is caught below.
              val constructor = clz.getConstructor(classOf[String], classOf[Node])
              val instance = constructor.newInstance(serviceName, config).asInstanceOf[PluginNotificationService]
              info(s"Instantiated a user defined service $serviceType, class name=$c")
              instance
            } catch {
              case e : Exception =>
                error(s"Unable to instantiate a user defined service $serviceType, class name=$c, ${e.getMessage}", e)
                null
            }
          case None =>
            null
        }
      }
    )
  }
}

class Notification extends NotificationMBean with LoggingHelper {

  /**
   * Both fields stay None until setConfigPath and build succeed.
   */
  private var path: Option[String] = None
  private var notificationService: Option[NotificationService] = None

  def getName(): String = {
    notificationService match {
      case Some(service) =>
        service.name()
      case None =>
        error(s"Unable to locate notification service to get service name")
        ""
    }
  }

  def getServiceType(): String = {
    notificationService match {
      case Some(service) =>
        service.serviceType()
      case None =>
        error(s"Unable to locate notification service  to get service type")
        ""
    }
  }

  def getConfigPath(): String = {
    path getOrElse ""
  }

  def setConfigPath(p: String): Unit = {
    // A null p becomes None, so getConfigPath then returns "" and start finds no file.
    path = Option(p)
    path.isDefined match {
      case true =>
        info(s"Path: $p")
      case false =>
        error(s"Path is not defined $p")
    }
  }

  /**
    *
    * @param title the title of the notification
    * @param msg the message of the notification
    */
  def notify(title: String, msg: String): Unit = {

    notificationService match {
      case Some(svrc) =>
        // Only the timestamp, title and text are filled in; the two strings are empty and the map
        // has no entries.
        val message = new Message(System.currentTimeMillis(), title, msg, "", "", Map.empty[String, Source])
        svrc.deliver(message)
      case None =>
        error(s"Unable to locate notification service, unable deliver message.")
    }
  }

  def build(path: String): Unit = {
    val file = new File(path)

    // When the file is missing, any service loaded earlier is kept.
    if (file.exists()) {
      info(s"Load notification service from file: ${file.getAbsolutePath}")
      notificationService = Notification.loadService(file)

      notificationService match {
        case Some(ns) =>
          info(s"Notification service loaded: ${ns.name()}, ${ns.serviceType()}")
          // The registry maps the service name to this wrapper, so a second service with the same
          // name replaces the first.
          Notification.hashMap.put(ns.name(), this)
        case None =>
          error(s"Unable to to load notification service from file ${file.getAbsolutePath}")
      }
    } else {
      error(s"Unable to load notification configuration file: ${file.getAbsolutePath}")
    }
  }

  def start(): Unit = {
    // Needs setConfigPath called first; otherwise the path is "" and build only logs an error.
    build(getConfigPath())
  }
}
