package com.alvator.v2.xml

import scala.xml.{Elem, NodeSeq}

/**
 * Writes an XML document piece by piece, so large documents need not be built in memory: open
 * and close elements, add text, or write whole subtrees.
 */
trait ISAXOut {

  def startDocument(): Unit

  def endDocument(): Unit

  /** Opens an element with the name and attributes of e; its children are not written. */
  def startElement(e: Elem): Unit

  def endElement(e: Elem): Unit

  def startElement(name: String): Unit = startElement(name, Map.empty[String, String])

  def startElement(name: String, attributes: Map[String, String]): Unit

  def endElement(name: String): Unit

  def characters(text: String): Unit

  /** Writes the nodes and everything below them. */
  def tree(nodes: NodeSeq): Unit
}
