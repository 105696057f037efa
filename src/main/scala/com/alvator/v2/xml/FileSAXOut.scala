package com.alvator.v2.xml

import java.io.{BufferedOutputStream, Closeable, File, FileOutputStream, OutputStreamWriter, Writer}
import java.nio.charset.StandardCharsets.UTF_8

import org.xml.sax.helpers.AttributesImpl

import scala.xml._

import com.alvator.v2.XMLWriter

/**
 * An ISAXOut that writes a UTF-8 XML file. close ends the file.
 */
class FileSAXOut(file: File) extends ISAXOut with Closeable {

  private val writer: Writer = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(file)), UTF_8)
  private val out = new XMLWriter(writer)

  /** Namespace scopes of the open elements, innermost first. */
  private var scopes: List[NamespaceBinding] = List(TopScope)

  def startDocument(): Unit = out.startDocument()

  def endDocument(): Unit = out.endDocument()

  def startElement(e: Elem): Unit = {
    open(e, scopes.head)
    scopes = e.scope :: scopes
  }

  def endElement(e: Elem): Unit = {
    out.endElement("", e.label, qName(e))
    if (scopes.tail.nonEmpty) scopes = scopes.tail
  }

  def startElement(name: String, attributes: Map[String, String]): Unit = {
    val atts = new AttributesImpl
    for ((k, v) <- attributes) atts.addAttribute("", k, k, "CDATA", v)
    out.startElement("", name, name, atts)
    scopes = scopes.head :: scopes
  }

  def endElement(name: String): Unit = {
    out.endElement("", name, name)
    if (scopes.tail.nonEmpty) scopes = scopes.tail
  }

  def characters(text: String): Unit = if (text != null) out.characters(text.toCharArray, 0, text.length)

  def tree(nodes: NodeSeq): Unit = nodes.foreach(write(_, scopes.head))

  def close(): Unit = {
    writer.flush()
    writer.close()
  }

  private def write(n: Node, parentScope: NamespaceBinding): Unit = n match {
    case e: Elem =>
      open(e, parentScope)
      e.child.foreach(write(_, e.scope))
      out.endElement("", e.label, qName(e))
    case g: Group => g.nodes.foreach(write(_, parentScope))
    case pi: ProcInstr => out.processingInstruction(pi.target, pi.proctext)
    case _: Comment =>
    case other => characters(other.text)
  }

  private def open(e: Elem, parentScope: NamespaceBinding): Unit = {
    declarations(e.scope, parentScope).foreach { case (prefix, uri) => out.startPrefixMapping(prefix, uri) }
    val atts = new AttributesImpl
    var md = e.attributes
    while (md != Null) {
      md match {
        case a: PrefixedAttribute => atts.addAttribute("", a.key, a.pre + ":" + a.key, "CDATA", a.value.text)
        case a: UnprefixedAttribute => atts.addAttribute("", a.key, a.key, "CDATA", a.value.text)
        case _ =>
      }
      md = md.next
    }
    out.startElement("", e.label, qName(e), atts)
  }

  private def qName(e: Elem): String = if (e.prefix == null) e.label else e.prefix + ":" + e.label

  /** The bindings of scope that parent does not already have. */
  private def declarations(scope: NamespaceBinding, parent: NamespaceBinding): List[(String, String)] = {
    var ret = List.empty[(String, String)]
    var b = scope
    while (b != null && (b ne parent) && b != TopScope) {
      if (b.uri != null && parent.getURI(b.prefix) != b.uri) ret = (Option(b.prefix).getOrElse(""), b.uri) :: ret
      b = b.parent
    }
    ret
  }
}
