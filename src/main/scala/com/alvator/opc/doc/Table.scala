package com.alvator.opc.doc

import org.jdom2.Element
import scala.collection.mutable.ListBuffer
import DOCConstants._

/**
 * The content of a table cell.
 */
trait CellContent {
  /** The runs showing the content; ids gives drawing ids unique in the document. */
  def toRuns(rPr: () => Element, ids: () => Int): List[Element]
}

/** Text in a cell. */
class TextContent(val text: String) extends CellContent {
  def toRuns(rPr: () => Element, ids: () => Int): List[Element] = {
    val r = Span.w("r")
    r.addContent(rPr())
    r.addContent(Span.text(text))
    List(r)
  }
}

/**
 * A picture in a cell.
 * @param refId the relationship id of the stored image
 * @param width width in twips
 * @param height height in twips
 */
class GraphicContent(val refId: String, val width: Int, val height: Int) extends CellContent {
  def toRuns(rPr: () => Element, ids: () => Int): List[Element] = {
    val cx = (width * EmuPerTwip).toString
    val cy = (height * EmuPerTwip).toString
    val id = ids().toString
    def el(name: String, ns: org.jdom2.Namespace, attrs: (String, String)*): Element = {
      val e = new Element(name, ns)
      attrs foreach { case (k, v) => e.setAttribute(k, v) }
      e
    }
    def add(parent: Element, child: Element): Element = { parent.addContent(child); child }
    val r = Span.w("r")
    val drawing = add(r, Span.w("drawing"))
    val inline = add(drawing, el("inline", NsWP, "distT" -> "0", "distB" -> "0", "distL" -> "0", "distR" -> "0"))
    add(inline, el("extent", NsWP, "cx" -> cx, "cy" -> cy))
    add(inline, el("docPr", NsWP, "id" -> id, "name" -> ("Picture " + id)))
    add(add(inline, el("cNvGraphicFramePr", NsWP)), el("graphicFrameLocks", NsA, "noChangeAspect" -> "1"))
    val graphic = add(inline, el("graphic", NsA))
    val data = add(graphic, el("graphicData", NsA, "uri" -> "http://schemas.openxmlformats.org/drawingml/2006/picture"))
    val pic = add(data, el("pic", NsPic))
    val nv = add(pic, el("nvPicPr", NsPic))
    add(nv, el("cNvPr", NsPic, "id" -> "0", "name" -> ("image" + id + ".png")))
    add(nv, el("cNvPicPr", NsPic))
    val blipFill = add(pic, el("blipFill", NsPic))
    add(blipFill, el("blip", NsA)).setAttribute("embed", refId, NsR)
    add(add(blipFill, el("stretch", NsA)), el("fillRect", NsA))
    val spPr = add(pic, el("spPr", NsPic))
    val xfrm = add(spPr, el("xfrm", NsA))
    add(xfrm, el("off", NsA, "x" -> "0", "y" -> "0"))
    add(xfrm, el("ext", NsA, "cx" -> cx, "cy" -> cy))
    add(add(spPr, el("prstGeom", NsA, "prst" -> "rect")), el("avLst", NsA))
    List(r)
  }
}

/**
 * A table cell.
 */
abstract class TableCell {
  var colSpan: Int = 1

  def toElement(width: Int, ids: () => Int): Element
}

/**
 * A cell with one paragraph of content and its formatting. fontSize is in half-points; fg and bg
 * are "RRGGBB" colours; align is "left", "center" or "right".
 */
class BasicTableCell(val content: CellContent) extends TableCell {
  var fontName: String = null
  var fontSize: Int = 0
  var align: String = "left"
  var bold: Boolean = false
  var italic: Boolean = false
  var fg: Option[String] = None
  var bg: Option[String] = None

  def toElement(width: Int, ids: () => Int): Element = {
    def w(name: String) = Span.w(name)
    def wa(name: String, attrs: (String, String)*) = {
      val e = w(name)
      attrs foreach { case (k, v) => e.setAttribute(k, v, NsW) }
      e
    }
    val tc = w("tc")
    val tcPr = w("tcPr")
    tcPr.addContent(wa("tcW", "w" -> width.toString, "type" -> "dxa"))
    if (colSpan > 1) tcPr.addContent(wa("gridSpan", "val" -> colSpan.toString))
    bg foreach { c => tcPr.addContent(wa("shd", "val" -> "clear", "color" -> "auto", "fill" -> c)) }
    tc.addContent(tcPr)
    val p = w("p")
    val pPr = w("pPr")
    val jc = align match {
      case "center" => "center"
      case "right" => "right"
      case _ => "left"
    }
    pPr.addContent(wa("jc", "val" -> jc))
    p.addContent(pPr)
    val rPr = () => {
      val e = w("rPr")
      if (fontName != null) e.addContent(wa("rFonts", "ascii" -> fontName, "hAnsi" -> fontName, "cs" -> fontName))
      if (bold) e.addContent(w("b"))
      if (italic) e.addContent(w("i"))
      fg foreach { c => e.addContent(wa("color", "val" -> c)) }
      if (fontSize > 0) {
        e.addContent(wa("sz", "val" -> fontSize.toString))
        e.addContent(wa("szCs", "val" -> fontSize.toString))
      }
      e
    }
    content.toRuns(rPr, ids) foreach { r => p.addContent(r) }
    tc.addContent(p)
    tc
  }
}

/**
 * A table row; height in twips, hRule "atLeast" or "exact".
 */
class TableRow {
  val cells = ListBuffer[TableCell]()
  var height: Option[Int] = None
  var hRule: String = "atLeast"
}

/**
 * A table with fixed column widths in twips.
 */
class Table(val widths: List[Int]) {
  val rows = ListBuffer[TableRow]()

  def toElement(ids: () => Int): Element = {
    def w(name: String) = Span.w(name)
    def wa(name: String, attrs: (String, String)*) = {
      val e = w(name)
      attrs foreach { case (k, v) => e.setAttribute(k, v, NsW) }
      e
    }
    val tbl = w("tbl")
    val tblPr = w("tblPr")
    tblPr.addContent(wa("tblW", "w" -> widths.sum.toString, "type" -> "dxa"))
    tblPr.addContent(wa("tblLayout", "type" -> "fixed"))
    tbl.addContent(tblPr)
    val grid = w("tblGrid")
    widths foreach { x => grid.addContent(wa("gridCol", "w" -> x.toString)) }
    tbl.addContent(grid)
    for (row <- rows) {
      val tr = w("tr")
      row.height foreach { h =>
        val trPr = w("trPr")
        trPr.addContent(wa("trHeight", "val" -> h.toString, "hRule" -> row.hRule))
        tr.addContent(trPr)
      }
      var col = 0
      for (cell <- row.cells) {
        val span = math.max(1, cell.colSpan)
        val width = widths.slice(col, col + span).sum
        tr.addContent(cell.toElement(width, ids))
        col += span
      }
      if (row.cells.isEmpty) {
        // a row needs at least one cell
        val tc = w("tc")
        tc.addContent(w("p"))
        tr.addContent(tc)
      }
      tbl.addContent(tr)
    }
    tbl
  }
}
