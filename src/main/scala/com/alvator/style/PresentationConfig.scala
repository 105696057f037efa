/*
 * Wraps the attributes of a "presentation" XML element as a string map and keeps the element
 * itself; build rejects any other label and requires a mime-type attribute.
 */
package com.alvator.style

import scala.xml.{Elem, Node}

class PresentationConfig(val parameters:Map[String, String], val xml:Elem) {
  def apply(name:String) = parameters(name)
  def get(name:String) = parameters get name
  def getOrElse(name:String, defaultValue:String) = parameters getOrElse (name, defaultValue)
}

object PresentationConfig {
  val elementName = "presentation"

  def build(node:Node):PresentationConfig = {
    require(node.label == elementName)
    // Each attribute key maps to the text of the first node of its value.
    val parameters:Map[String, String] = Map.empty ++ (node.attributes.iterator map { a => a.key -> a.value.head.text})
    require (parameters contains "mime-type")
    new PresentationConfig (parameters, node.asInstanceOf[Elem])
  }
}
