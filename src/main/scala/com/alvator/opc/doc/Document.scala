package com.alvator.opc.doc

import java.awt.image.BufferedImage
import java.io.{ByteArrayOutputStream, OutputStream, StringReader}
import javax.imageio.ImageIO

import com.alvator.opc.{BinaryPart, ContentTypes, Package, Relationship, XMLPart, ZipWriter}
import org.jdom2.{Element, Document => XMLDocument}
import org.jdom2.input.SAXBuilder
import scala.collection.mutable.ListBuffer
import DOCConstants._

/**
 * Page setup of the document's section: orientation ("portrait" or "landscape"), page width and
 * height in twips, and the relationship ids of the header and footer.
 */
class SectionProperties {
  var headerRef: Option[String] = None
  var footerRef: Option[String] = None
  var orientation: String = "portrait"
  var width: Int = 11906
  var height: Int = 16838

  def textWidth: Int = math.max(Margin, width - 2 * Margin)

  def toElement: Element = {
    def wa(name: String, attrs: (String, String)*) = {
      val e = Span.w(name)
      attrs foreach { case (k, v) => e.setAttribute(k, v, NsW) }
      e
    }
    val sectPr = Span.w("sectPr")
    headerRef foreach { id =>
      val e = wa("headerReference", "type" -> "default")
      e.setAttribute("id", id, NsR)
      sectPr.addContent(e)
    }
    footerRef foreach { id =>
      val e = wa("footerReference", "type" -> "default")
      e.setAttribute("id", id, NsR)
      sectPr.addContent(e)
    }
    val pgSz = wa("pgSz", "w" -> width.toString, "h" -> height.toString)
    if (orientation == "landscape") pgSz.setAttribute("orient", "landscape", NsW)
    sectPr.addContent(pgSz)
    sectPr.addContent(wa("pgMar", "top" -> Margin.toString, "right" -> Margin.toString,
      "bottom" -> Margin.toString, "left" -> Margin.toString, "header" -> "720", "footer" -> "720", "gutter" -> "0"))
    sectPr
  }
}

/**
 * A DOCX document built from tables, a header, a footer and section properties, written as an
 * Office Open XML package by output.
 */
class Document {
  private val documentPart = new XMLPart("/word/document.xml", ContentTypeDocument, null)
  private val body = ListBuffer[AnyRef]()
  private val headers = ListBuffer[(String, SpanHolder)]()
  private val media = ListBuffer[BinaryPart]()
  private var section: Option[SectionProperties] = None
  private var drawingId = 0

  def add(table: Table): Unit = body += table

  /** Adds the header; the result is its relationship id, for SectionProperties.headerRef. */
  def add(header: Header): String = addHeaderOrFooter("header", TypeHeader, header)

  /** Adds the footer; the result is its relationship id, for SectionProperties.footerRef. */
  def add(footer: Footer): String = addHeaderOrFooter("footer", TypeFooter, footer)

  def add(sp: SectionProperties): Unit = section = Some(sp)

  /** Adds a relationship of the main document part; the result is its id. */
  def addRelationship(rel: Relationship): String = documentPart.getRelationships.addRelationship(rel)

  /** Stores the image as a PNG part; the result is its part name, e.g. "/word/media/image1.png". */
  def storeImage(image: BufferedImage): String = {
    val bos = new ByteArrayOutputStream
    ImageIO.write(image, "png", bos)
    val name = "/word/media/image" + (media.size + 1) + ".png"
    media += new BinaryPart(name, "image/png", bos.toByteArray)
    name
  }

  private def addHeaderOrFooter(kind: String, relType: String, holder: SpanHolder): String = {
    val n = headers.count(_._1.startsWith("/word/" + kind)) + 1
    val name = "/word/" + kind + n + ".xml"
    headers += ((name, holder))
    addRelationship(new Relationship(relType, kind + n + ".xml"))
  }

  private def nextDrawingId(): Int = { drawingId += 1; drawingId }

  /** Writes the .docx package; the stream is not closed. */
  def output(os: OutputStream): Unit = {
    val sp = section getOrElse new SectionProperties
    val root = new Element("document", NsW)
    root.addNamespaceDeclaration(NsR)
    root.addNamespaceDeclaration(NsWP)
    root.addNamespaceDeclaration(NsA)
    root.addNamespaceDeclaration(NsPic)
    val bodyElement = Span.w("body")
    root.addContent(bodyElement)
    for (item <- body) item match {
      case t: Table =>
        bodyElement.addContent(t.toElement(() => nextDrawingId()))
        // a paragraph keeps consecutive tables apart
        bodyElement.addContent(Span.w("p"))
      case _ =>
    }
    if (body.isEmpty) bodyElement.addContent(Span.w("p"))
    bodyElement.addContent(sp.toElement)
    documentPart.setDocument(new XMLDocument(root))

    val pkg = new Package
    pkg.getRelationships.addRelationship(new Relationship(TypeOfficeDocument, "word/document.xml"))
    pkg.getRelationships.addRelationship(new Relationship(TypeExtendedProperties, "docProps/app.xml"))
    pkg.addPart(documentPart)
    for ((name, holder) <- headers) {
      val kind = if (holder.isInstanceOf[Footer]) "ftr" else "hdr"
      val e = new Element(kind, NsW)
      e.addNamespaceDeclaration(NsR)
      e.addContent(holder.paragraph(sp.textWidth))
      val ct = if (kind == "ftr") ContentTypeFooter else ContentTypeHeader
      pkg.addPart(new XMLPart(name, ct, new XMLDocument(e)))
    }
    media foreach { m => pkg.addPart(m) }
    val app = new SAXBuilder().build(new StringReader(
      "<Properties xmlns=\"http://schemas.openxmlformats.org/officeDocument/2006/extended-properties\">" +
        "<Application>Report</Application></Properties>"))
    pkg.addPart(new XMLPart("/docProps/app.xml", ContentTypeExtendedProperties, app))
    pkg.addPart(new ContentTypes(pkg))
    ZipWriter.write(pkg, os, false)
    os.flush()
  }
}
