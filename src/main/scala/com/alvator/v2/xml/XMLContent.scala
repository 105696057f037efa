package com.alvator.v2.xml

import java.io.StringReader
import javax.xml.parsers.SAXParserFactory

import org.jdom2.Element
import org.jdom2.input.SAXBuilder
import org.jdom2.output.XMLOutputter

import scala.xml.{Elem, XML}

/**
 * One XML element that can be read either as scala.xml or as JDOM. Each form is made from the
 * other by writing and parsing the text, so namespaces come across unchanged.
 */
class XMLContent private (text: String) {

  lazy val xml: Elem = {
    val factory = SAXParserFactory.newInstance()
    factory.setNamespaceAware(false)
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
    XML.withSAXParser(factory.newSAXParser()).load(new StringReader(text))
  }

  /** A new element with no parent. */
  lazy val jdom: Element = {
    val builder = new SAXBuilder()
    builder.setExpandEntities(false)
    builder.build(new StringReader(text)).detachRootElement()
  }
}

object XMLContent {
  def apply(e: Elem): XMLContent = new XMLContent(e.toString)

  def apply(e: Element): XMLContent = new XMLContent(new XMLOutputter().outputString(e))
}
