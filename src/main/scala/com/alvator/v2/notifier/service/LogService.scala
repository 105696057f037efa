/*
 * A notification service that writes each message to the log instead of sending it; the companion
 * builds it from the name attribute of its XML setting.
 */
package com.alvator.v2.notifier.service

import com.alvator.v2.LoggingHelper
import com.alvator.v2.XMLUtil._
import com.alvator.v2.notifier.{Message, NotificationService}
import scala.xml.Node

object LogService{
  val serviceType = "log";
  
  def apply(setting:Node):LogService={
    val name = textOrFail(setting, "@name")
    new LogService(name)
  }
}

class  LogService (
      val name: String) extends NotificationService with LoggingHelper{
	val serviceType:String = LogService.serviceType
	
	override def deliver(message: Message) = {
	    // The title, to, from, timestamp and body all go into one info-level log line.
	    info("Message  title=" + message.title + ", to=" + message.to + ", from=" + message.from + ", ts=" + message.timestamp + ", body=" + message.body)
	}
}
