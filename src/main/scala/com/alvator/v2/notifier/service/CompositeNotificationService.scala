/*
 * Builds a notification service that forwards one message to other services named in its XML
 * setting. The companion reads the service's own name and the name attribute of each child
 * element, keeping child order. Those names are resolved through the provider function only when
 * deliver runs, one by one in list order.
 */
package com.alvator.v2.notifier.service

import com.alvator.v2.LoggingHelper
import com.alvator.v2.XMLUtil._
import com.alvator.v2.notifier.{Message, NotificationService}

import scala.xml.Node

object CompositeNotificationService{
    
  val serviceType ="composite"
  
  def apply(setting:Node)(notificationServiceProvider:(String)=>Option[NotificationService])(implicit domain:String) 
  	:CompositeNotificationService = {
    val name = textOrFail(setting, "@name")
    val listOfServices = childElements(setting).map { elem => textOrFail(elem, "@name") }.toList					 
    new CompositeNotificationService(name, listOfServices)(notificationServiceProvider)
  }
}

class CompositeNotificationService(
      val name: String, 
      val listOfNotificationServices:List[String])
      (val notificationServiceProvider:(String)=>Option[NotificationService])
      (implicit val domain:String) extends NotificationService with LoggingHelper{

  val serviceType = CompositeNotificationService.serviceType
  
  override def deliver(message: Message) = {
    listOfNotificationServices.foreach { serviceName => {
         // Lookup happens per message, so a name listed twice is delivered twice, and a name the
         // provider cannot resolve is logged as an error and skipped.
         notificationServiceProvider(serviceName) match {
           case Some(service) => 
                  debug("deliver to doman:" + domain + ", service:" + serviceName)
                  service.deliver(message) 
           case None          => 
                  error("Unable to  deliver message to " + serviceName + " in domain=" + domain + ", service does not exist ")
           
         }
    }}
  }

}
