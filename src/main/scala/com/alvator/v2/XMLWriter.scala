package com.alvator.v2

import java.io.{IOException, OutputStreamWriter, Writer}
import java.nio.charset.Charset

import org.xml.sax.{Attributes, SAXException}
import org.xml.sax.helpers.DefaultHandler

/**
 * A SAX content handler that writes the events it receives as XML text to a Writer. An element
 * with no content is written in the short form <a/>. Text and attribute values are escaped. The
 * writer is flushed at the end of the document or by flush, and is never closed here.
 */
class XMLWriter(private var out: Writer) extends DefaultHandler {

  /** Set while a start tag has been written without its closing '>'. */
  private var startOpen = false
  private val pendingNamespaces = new java.util.LinkedHashMap[String, String]
  private val prefixes = new java.util.HashMap[String, String]

  def setOutput(w: Writer): Unit = out = w

  @throws[IOException]
  def flush(): Unit = out.flush()

  override def startDocument(): Unit = write {
    out.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n")
  }

  override def endDocument(): Unit = write {
    closeStart()
    out.write("\n")
    out.flush()
  }

  override def startPrefixMapping(prefix: String, uri: String): Unit = {
    pendingNamespaces.put(if (prefix == null) "" else prefix, uri)
    prefixes.put(uri, prefix)
  }

  override def startElement(uri: String, localName: String, qName: String, atts: Attributes): Unit = write {
    closeStart()
    out.write('<')
    out.write(name(uri, localName, qName))
    val it = pendingNamespaces.entrySet.iterator
    while (it.hasNext) {
      val e = it.next()
      out.write(if (e.getKey.isEmpty) " xmlns" else " xmlns:" + e.getKey)
      out.write("=\"")
      escape(e.getValue, attribute = true)
      out.write('"')
    }
    pendingNamespaces.clear()
    if (atts != null) {
      for (i <- 0 until atts.getLength) {
        out.write(' ')
        out.write(name(atts.getURI(i), atts.getLocalName(i), atts.getQName(i)))
        out.write("=\"")
        escape(atts.getValue(i), attribute = true)
        out.write('"')
      }
    }
    startOpen = true
  }

  override def endElement(uri: String, localName: String, qName: String): Unit = write {
    if (startOpen) {
      out.write("/>")
      startOpen = false
    } else {
      out.write("</")
      out.write(name(uri, localName, qName))
      out.write('>')
    }
  }

  override def characters(ch: Array[Char], start: Int, length: Int): Unit = write {
    closeStart()
    escape(new String(ch, start, length), attribute = false)
  }

  override def ignorableWhitespace(ch: Array[Char], start: Int, length: Int): Unit = write {
    closeStart()
    out.write(ch, start, length)
  }

  override def processingInstruction(target: String, data: String): Unit = write {
    closeStart()
    out.write("<?" + target)
    if (data != null && data.nonEmpty) out.write(" " + data)
    out.write("?>")
  }

  private def closeStart(): Unit = if (startOpen) {
    out.write('>')
    startOpen = false
  }

  private def name(uri: String, localName: String, qName: String): String =
    if (qName != null && qName.nonEmpty) qName
    else {
      val prefix = if (uri == null || uri.isEmpty) null else prefixes.get(uri)
      if (prefix == null || prefix.isEmpty) localName else prefix + ":" + localName
    }

  private def escape(s: String, attribute: Boolean): Unit = if (s != null) {
    var i = 0
    while (i < s.length) {
      s.charAt(i) match {
        case '&' => out.write("&amp;")
        case '<' => out.write("&lt;")
        case '>' => out.write("&gt;")
        case '"' if attribute => out.write("&quot;")
        case '\n' if attribute => out.write("&#10;")
        case '\r' => out.write("&#13;")
        case '\t' if attribute => out.write("&#9;")
        case c => out.write(c)
      }
      i += 1
    }
  }

  private def encoding: String = out match {
    case osw: OutputStreamWriter =>
      try Charset.forName(osw.getEncoding).name()
      catch { case _: Exception => "UTF-8" }
    case _ => "UTF-8"
  }

  private def write(body: => Unit): Unit =
    try body
    catch { case e: IOException => throw new SAXException(e) }
}
