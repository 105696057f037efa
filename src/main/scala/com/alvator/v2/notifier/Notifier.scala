/*
 * Models notifications and their outcomes. An Envelope pairs a target service name with a Message,
 * and Message has a second constructor that stores XML Source parameters as their serialized text
 * through Message.text. NotificationService implementations deliver a Message, and the plugin
 * variant adds an XML config. JSon adds json4s formats and JSON response building, and Success and
 * Error report an optional status message.
 */
package com.alvator.v2.notifier

import com.alvator.json.JsonFormatter
import com.alvator.v2.http.JSONResponse

import scala.xml.Node

class Envelope(val targetService: String, val message:Message)

class Message(val timestamp: Long, val title:String, val body:String, val from:String, val to:String, val parameters:Map[String, String]) {

  /**
   * Parameters given as XML sources are kept as their XML text.
   */
  def this(timestamp: Long, title: String, body: String, from: String, to: String,
           sources: Map[String, javax.xml.transform.Source])(implicit d: DummyImplicit) =
    // Both constructors take a Map, so the DummyImplicit gives this one a distinct signature after
    // erasure.
    this(timestamp, title, body, from, to, sources.map { case (k, v) => k -> Message.text(v) })
}

object Message {
  /** The XML text of the source. */
  def text(source: javax.xml.transform.Source): String = {
    val out = new java.io.StringWriter()
    // A transformer made without a stylesheet copies the source unchanged, and the declaration is
    // then omitted from the output.
    val t = javax.xml.transform.TransformerFactory.newInstance().newTransformer()
    t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes")
    t.transform(source, new javax.xml.transform.stream.StreamResult(out))
    out.toString
  }
}

trait PluginNotificationService extends  NotificationService {
  def config: Node
}

trait NotificationService {
  // Empty parentheses, so callers may write name() as well as name
  def name(): String
  def serviceType(): String
  def deliver(message: Message): Unit
}

trait JSon {
  /**
   * Brings json4s default formats into implicit scope for classes mixing in this trait.
   */
  implicit val JsonFormatters = org.json4s.DefaultFormats

  def json(obj: Any): String = JsonFormatter.build(obj)
  def jsonResp(obj: Any): JSONResponse = JSONResponse(json(obj))
}

trait NotificationStatus {
  def message: Option[String]
}

/**
 * Both statuses default to no message, so Success() and Error() are valid.
 */
case class Success(message: Option[String] = None) extends NotificationStatus
case class Error(message: Option[String] = None) extends NotificationStatus
