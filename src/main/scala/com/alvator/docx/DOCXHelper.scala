/*
 * Turns each cell structure into a DOCX table and writes the whole document to a stream. For each
 * structure, output sizes the columns with CellSizer and ExportDOCXModel, then fills a Table
 * through buildRows. It then adds the header, the footer and the section properties, with page
 * size and orientation taken from rd. Text cells get fonts and colours from the stylesheet, with
 * per-cell overrides. Charts are read from PNG data files, stored as images and linked by
 * relationship id. Header and footer text turns ${...} placeholders into fields.
 */
package com.alvator.docx

import java.awt.{Color, Font}
import java.awt.font.FontRenderContext
import java.io.{File, OutputStream}
import javax.imageio.ImageIO

import org.jdom2.Element

import com.alvator.adhoc.HyperlinkUtil._
import com.alvator.cell._
import com.alvator.docx.DOCXLayoutConstants._
import com.alvator.opc.Relationship
import com.alvator.opc.doc.DOCConstants._
import com.alvator.opc.doc._
import com.alvator.page._
import com.alvator.render._
import com.alvator.style._

trait DOCXHelper {
  /**
   * Measured pixel widths are multiplied by WidthScalingFactor and then padded by WidthPadding, so
   * a 100 px string counts as 108 px before conversion to twips.
   */
  val WidthScalingFactor = 1.0f
  val WidthPadding = 8.0f
  /**
   * Every text measurement shares this context, which has no transform and has antialiasing and
   * fractional metrics turned on.
   */
  val FRC = new FontRenderContext(null, true, true)

  def getDataFile(name: String): File

  def cellStructures: List[CellStructure]

  def presentation: PresentationConfig

  def stylesheet: Stylesheet

  def document: Document

  def rd: RenderDetails

  def title: String

  /**
   * Each cell structure becomes its own table and is added in list order, before the header, the
   * footer and finally the section properties.
   */
  def output(os: OutputStream): Unit = {
    cellStructures foreach { cellStructure =>
      val twipWidths = CellSizer.determineWidths(cellStructure, ExportDOCXModel)
      // Column widths in twips are truncated to whole numbers for the table grid.
      val widths = (twipWidths map {_.value.toInt}).toList
      val table = new Table(widths)
      buildRows(table, cellStructure)
      document.add(table)
    }
    val href = document.add(buildHeader())
    val fref = document.add(buildFooter())
    val sp = new SectionProperties
    sp.headerRef = Some(href)
    sp.footerRef = Some(fref)
    val (orientation, size) = getPageSize()
    sp.orientation = orientation
    // For landscape, getPageSize has already swapped the dimensions, so width and height here are
    // the rotated values.
    sp.width = size.width.value.toInt
    sp.height = size.height.value.toInt
    document.add(sp)
    document.output(os)
  }

  /**
   * Both tabs are added even when a slot has no text, so the centre and right texts keep their tab
   * positions.
   */
  def buildHeader(): Header = {
    val header = new Header
    rd("header", "left") foreach {txt => buildRuns(header, txt)}
    header.add(Tab)
    rd("header", "center") foreach {txt => buildRuns(header, txt)}
    header.add(Tab)
    rd("header", "right") foreach {txt => buildRuns(header, txt)}
    header
  }

  def buildFooter(): Footer = {
    val footer = new Footer
    rd("footer", "left") foreach {txt => buildRuns(footer, txt)}
    footer.add(Tab)
    rd("footer", "center") foreach {txt => buildRuns(footer, txt)}
    footer.add(Tab)
    rd("footer", "right") foreach {txt => buildRuns(footer, txt)}
    footer
  }

  // Splits the text into plain runs and ${name} fields
  def buildRuns(sh: SpanHolder, txt: String): Unit = {
    // Recurses over the remaining text. For example, "Page ${page-no} of ${page-count}" gives
    // Run("Page "), Field.Page, Run(" of "), Field.PageCount and a final empty Run. A "${" without
    // a closing brace is kept as plain text.
    if (txt.startsWith("${")) {
      val idx = txt.indexOf("}")
      if (idx < 0) {
        sh.add(new Run(txt))
      } else {
        sh.add(lookupField(txt.substring(2, idx)))
        buildRuns(sh, txt.substring(idx + 1))
      }
    } else {
      val idx = txt.indexOf("${")
      if (idx < 0) {
        sh.add(new Run(txt))
      } else {
        sh.add(new Run(txt.substring(0, idx)))
        buildRuns(sh, txt.substring(idx))
      }
    }
  }

  /**
   * Any other placeholder name is used as a DATE field format, so "${dd/MM/yyyy}" becomes DATE \@
   * "dd/MM/yyyy".
   */
  val lookupField: String => Field = {
    case "page-no" => Field.Page
    case "page-count" => Field.PageCount
    case x => new Field("DATE \\@ \"" + x + "\"", "")
  }

  /**
   * A missing or unrecognised orientation throws, while an unrecognised page size falls back to
   * A4. Landscape swaps the named size's width and height.
   */
  def getPageSize(): (String, Dimension) = {
    val sz = getPageSize(rd("pageSize"))
    rd("orientation") match {
      case Some("Landscape") => ("landscape", new Dimension(sz.height, sz.width))
      case Some("Portrait") => ("portrait", sz)
      case Some(unknown) => throw new IllegalArgumentException("Unknown orientation: " + unknown)
      case None => throw new IllegalArgumentException("Orientation not supplied")
    }
  }

  /**
   * An absent name, an unlisted name or a value that is not one of these strings all give A4.
   */
  def getPageSize(name: Option[Any]): Dimension = name match {
    case Some("A2") => Dimension.A2
    case Some("A3") => Dimension.A3
    case Some("A4") => Dimension.A4
    case Some("A5") => Dimension.A5
    case Some("B2") => Dimension.B2
    case Some("B3") => Dimension.B3
    case Some("B4") => Dimension.B4
    case Some("B5") => Dimension.B5
    case Some("Ledger") => Dimension.Ledger
    case Some("Legal") => Dimension.Legal
    case Some("Letter") => Dimension.Letter
    case Some("Note") => Dimension.Note
    case _ => Dimension.A4
  }

  /**
   * Drops the first character and parses the rest as hex RGB, so "#FF0000" gives red. An empty or
   * malformed string gives None, and the override is then ignored.
   */
  private def color(s: String) = try {
    Some(new Color(Integer.parseInt(s.substring(1), 16)))
  } catch {
    case e: Exception => None
  }

  /**
   * Produces six hex digits with no prefix, padding each channel to two digits, so (10, 255, 0)
   * gives "0aff00".
   */
  private def hexColor(c: Color): String = {
    val sb = new StringBuilder
    hex(sb, c.getRed)
    hex(sb, c.getGreen)
    hex(sb, c.getBlue)
    sb.toString
  }

  private def hex(sb: StringBuilder, i: Int): Unit = {if (i < 16) sb.append('0'); sb.append(Integer.toHexString(i))}

  def getAWTFont(style: Style): Font = {
    // The values match the AWT style constants PLAIN, BOLD, ITALIC and BOLD|ITALIC.
    val bi = (style.get(Style.FontBold), style.get(Style.FontItalic)) match {
      case (false, false) => 0
      case (true, false) => 1
      case (false, true) => 2
      case (true, true) => 3
    }
    new Font(docxFontName(style.get(Style.FontName)), bi, style.get(Style.FontSize))
  }

  /**
   * Measures the stripped text in the mapped font, which is the same text and font that
   * buildTextCell writes.
   */
  def width(txt: Text): Twips = {
    val font = getAWTFont(stylesheet.style(txt.style))
    val w = font.getStringBounds(strip(txt.text), FRC).getWidth.toFloat
    new Pixels(w * WidthScalingFactor + WidthPadding).twips
  }

  def strip(s: String) = justText(s)

  def buildRows(table: Table, cs: CellStructure): Unit = {
    var y = new Pixels(0)
    for ((r, rowIndex) <- cs.rows.iterator.zipWithIndex) {
      val row = new TableRow
      for ((cscell, colIndex) <- r.cells.iterator.zipWithIndex) {
        // An empty position gets an empty cell, so the cells after it keep their columns. Data
        // other than Text or Chart throws a MatchError.
        if (cscell == NullCell) row.cells += new BasicTableCell(new TextContent(""))
        else if (!cscell.isSpan) cscell.data match {
          case txt: Text =>
            row.cells += buildTextCell(txt, cscell.colSpan, cscell.rowSpan)
          case ch: Chart =>
            // The chart image is read from the data file named after the chart. The relationship
            // target is the stored path without its first six characters.
            val imgFile = getDataFile(ch.name + ".png")
            val bim = ImageIO.read(imgFile)
            val fullPath = document.storeImage(bim)
            val refId = document.addRelationship(new Relationship(TypeImage, fullPath.substring(6)))
            row.cells += buildChartCell(refId, cscell.colSpan, cscell.rowSpan, ch.width, ch.height)
            // The row is at least ten times the chart height, and the largest chart in the row
            // wins. "atLeast" still lets the row grow.
            val height = ch.height * 10
            row.height = Some(math.max(row.height.getOrElse(0), height))
            row.hRule = "atLeast"
        } else cscell match {
          // Below a cell that spans rows, its first column continues its vertical merge.
          case sc: SpanCell if sc.rowOffset > 0 && sc.colOffset == 0 =>
            val cell = new BasicTableCell(new TextContent(""))
            cell.colSpan = sc.origin.colSpan
            row.cells += vMerge(cell, "continue")
          case _ =>
        }
      }
      table.rows += row
    }
  }

  def buildTextCell(txt: Text, colSpan: Int, rowSpan: Int): TableCell = {
    // Colour overrides replace the stylesheet colours only when they parse. Otherwise the
    // stylesheet colours stay.
    var style = stylesheet.style(txt.style)
    txt.fg foreach {s => color(s) foreach {c => style = style.withAttribute(Style.Foreground, Some(c))}}
    txt.bg foreach {s => color(s) foreach {c => style = style.withAttribute(Style.Background, Some(c))}}
    val cell = new BasicTableCell(new TextContent(strip(txt.text)))
    cell.fontName = docxFontName(style.get(Style.FontName))
    // Doubled because WordprocessingML font sizes are counted in half-points.
    cell.fontSize = style.get(Style.FontSize) * 2
    cell.align = txt.colInfo.align
    cell.bold = style.get(Style.FontBold)
    cell.italic = style.get(Style.FontItalic)
    cell.fg = style.get(Style.Foreground) map hexColor
    cell.bg = style.get(Style.Background) map hexColor
    cell.colSpan = colSpan
    if (rowSpan > 1) vMerge(cell, "restart") else cell
  }

  def buildChartCell(refId: String, colSpan: Int, rowSpan: Int, width: Int, height: Int): TableCell = {
    // Both chart dimensions are scaled by 20 before they are passed to GraphicContent.
    val w = width * 20
    val h = height * 20
    val cell = new BasicTableCell(new GraphicContent(refId, w, h))
    cell.colSpan = colSpan
    if (rowSpan > 1) vMerge(cell, "restart") else cell
  }

  /**
   * Marks the cell as the start ("restart") or a following part ("continue") of a cell spanning
   * rows. The merge goes after the width and column span in the cell's properties.
   */
  def vMerge(cell: TableCell, value: String): TableCell = new TableCell {
    // The wrapper copies the column span when it is created, so later changes to the inner cell's
    // colSpan do not reach it.
    colSpan = cell.colSpan

    def toElement(width: Int, ids: () => Int): Element = {
      val tc = cell.toElement(width, ids)
      val tcPr = tc.getChild("tcPr", NsW)
      tcPr.addContent(if (colSpan > 1) 2 else 1, new Element("vMerge", NsW).setAttribute("val", value, NsW))
      tc
    }
  }

  /**
   * presentation maps stylesheet font names to the names written to DOCX, and unmapped names pass
   * through unchanged.
   */
  def docxFontName(name: String) = presentation.getOrElse(name, name)

  /**
   * The sizing model CellSizer uses for DOCX has zero minimum sizes and zero heights. Text width
   * is measured, a chart's width is its pixel width times ChartWidthMultiplier, and anything else
   * is zero.
   */
  object ExportDOCXModel extends CellModel {
    def getMinimumWidth(col: Int): Twips = Twips.zero

    def getMinimumHeight(row: Int): Twips = Twips.zero

    def getWidth(o: AnyRef) = {

      o match {
        case t: Text => getTextWidth(t)
        case c: Chart => new Pixels(c.width * ChartWidthMultiplier).twips
        case _ => Twips.zero
      }
    }

    def getHeight(o: AnyRef) = o match {
      case t: Text => getTextHeight(t)
      case _ => Twips.zero
    }

    def setBounds(o: AnyRef, x: Twips, y: Twips, w: Twips, h: Twips) {
      o match {
        // The sizer's final width is stored on the Text, so later getTextWidth calls return it
        // instead of measuring again.
        case t: Text => t.width = w.toDouble
        case _ => // don't care at this stage
      }
    }

    def getTextWidth(txt: Text): Twips = {
      // A width of 0 means the text has not been measured yet. The measured width is cached on the
      // Text.
      if (txt.width == 0) {
        txt.width = DOCXHelper.this.width(txt).toDouble
      }
      new Twips(txt.width)
    }

    def getTextHeight(txt: Text) = Twips.zero
  }

}
