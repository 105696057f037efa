package com.alvator.v2.notifier

import com.alvator.json.JsonFormatter
import com.alvator.v2.http.JSONResponse

import scala.xml.Node

class Envelope(val targetService: String, val message:Message)

class Message(val timestamp: Long, val title:String, val body:String, val from:String, val to:String, val parameters:Map[String, String])

trait PluginNotificationService extends  NotificationService {
  def config: Node
}

trait NotificationService {
  def name: String
  def serviceType: String
  def deliver(message: Message): Unit
}

trait JSon {
  /**
   * Implicit so json4s calls in classes mixing this in pick up the default formats without passing
   * them.
   */
  implicit val JsonFormatters = org.json4s.DefaultFormats

  def json(obj: Any): String = JsonFormatter.build(obj)
  def jsonResp(obj: Any): JSONResponse = JSONResponse(json(obj))
}

trait NotificationStatus {
  def message: Option[String]
}

/**
 * Both statuses default message to None, so callers must handle an absent detail text.
 */
case class Success(message: Option[String] = None) extends NotificationStatus
case class Error(message: Option[String] = None) extends NotificationStatus
