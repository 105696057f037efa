/*
 * Delivers each message by printing its title, then its body, to standard output rather than
 * sending it through an external channel.
 */
package com.alvator.v2.notifier.service.plugin

import xml._
import com.alvator.v2._
import com.alvator.v2.notifier.Message
import com.alvator.v2.notifier.PluginNotificationService


//reference implemenation of notification service plugin.
class ExamplePluginService(val name:String, val config:Node) extends PluginNotificationService with LoggingHelper {
  /**
   * Uses the config element's tag name, so a config of <example/> gives "example".
   */
  val serviceType = config.label
  def deliver(message :Message) :Unit ={
    println("Message Title " +message.title)
    println("Message delivered "+ message.body)
  }

}
