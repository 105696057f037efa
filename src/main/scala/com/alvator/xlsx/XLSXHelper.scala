/*
 * Writes each cell structure as one worksheet of an xls workbook, then streams the whole workbook
 * to the given output. Column widths come from CellSizer using ExportXLSXModel, which measures
 * text with AWT font metrics and caches the result on each Text. buildRows then walks the rows,
 * merging spans, turning Text into number or text cells styled through getStyle and configXF, and
 * placing chart PNGs read through getDataFile as images. Image placement depends on the running
 * pixel total of earlier row heights, so rows must be added in order.
 */
package com.alvator.xlsx

import com.alvator.adhoc.HyperlinkUtil
import com.alvator.cell._
import com.alvator.data2.DataType
import com.alvator.opc.xls
import com.alvator.opc.xls.style
import com.alvator.opc.xls.style.{XF, Font => XLSFont}
import com.alvator.render.RenderDetails
import com.alvator.style._
import com.alvator.v2.LoggingHelper

import com.alvator.page._
import java.awt.font.FontRenderContext
import java.io.{File, OutputStream}
import java.awt.{Font, Color}
import javax.imageio.ImageIO
object XLSXLayoutConstants {
  val DefaultRowHeight = new Pixels(22.0).twips
  val ChartWidthMultiplier = 2f
  val RowHeightMultiplier = .75f
  val ChartHeightPadding = new Pixels(12).twips
  /**
   * Scales the accumulated row offset py when a chart's top edge is computed in buildRows.
   */
  val HeightMultiplier = 1.3285
}
trait XLSXHelper extends LoggingHelper {
  import XLSXLayoutConstants._
  def getDataFile(name : String): File
  def cellStructures: List[CellStructure]
  def presentation : PresentationConfig
  def stylesheet: Stylesheet
  def workbook: xls.Workbook
  def styles: xls.Styles
  def rd: RenderDetails
  val WidthScalingFactor = 3f
  val WidthPadding = 10f

  /**
   * Uses the identity transform with antialiasing and fractional metrics, and is shared by every
   * width measurement.
   */
  val FRC = new FontRenderContext(null, true, true)

  def output(os:OutputStream): Unit = {
    // Each cell structure gets the next part name, so the first becomes /xl/worksheets/sheet1.xml.
    var sheetNo = 1
    for (cs <- cellStructures) {
      val widths = CellSizer.determineWidths(cs, ExportXLSXModel)
      val sheet = workbook.newSheet("/xl/worksheets/sheet" + sheetNo + ".xml", cs.name)
      sheetNo += 1
      // Columns sized zero get no Col entry.
      for ((w, i) <- widths.zipWithIndex) if(w.value > 0) sheet.addCol(new xls.Col(i, w.value.toInt))
      buildRows(sheet, cs)
    }
    workbook.output(os)
  } /* output */

  def getStyle(txt: Text): Int = {
    val xf = new XF
    configXF(xf, txt)
    // A number format is attached only when the column declares a non-empty format.
    if (txt.colInfo.format.length > 0)
      xf.setFormat(new style.Format(txt.colInfo.format))
    styles.getXFIndex(xf)
  } /* getStyle */

  def configXF(xf: XF, txt: Text): Unit = {
    // Per-cell fg and bg strings override the stylesheet colours; a string that color cannot parse
    // is ignored and the stylesheet value stays.
    var style = stylesheet.style(txt.style)
    txt.fg foreach {s => color(s) foreach {c => style = style.withAttribute(Style.Foreground, Some(c))}}
    txt.bg foreach {s => color(s) foreach {c => style = style.withAttribute(Style.Background, Some(c))}}

    for (bg <- style.get(Style.Background))
      xf.setFill(new xls.style.RGBFill(bg, null, "solid"))
    xf.setHAlignment(getHAlignment(txt))
    xf.setVAlignment(getVAlignment(txt))
    xf.setFont(getFont(style))
  } /* configXF */

  // parses "#rrggbb" style colours, None if not parseable
  def color(s:String): Option[Color] = try {
    Some(new Color(Integer.parseInt(s.substring(1), 16)))
  } catch { case _: Exception => None }

  def getAWTFont(style: Style): Font = {
    // Font.BOLD is 1 and Font.ITALIC is 2, so bold italic sums to style 3.
    val bi =
      (style.get(Style.FontBold), style.get(Style.FontItalic)) match {
      case (false, false) => Font.PLAIN
      case (true, false) => Font.BOLD
      case (false, true) => Font.ITALIC
      case (true, true) => Font.BOLD + Font.ITALIC
    }
    new Font(xlsxFontName(style.get(Style.FontName)), bi, style.get(Style.FontSize))
  } /* getAWTFont */

  def width(txt: Text): Twips = {
    // now get the width from the font
    val font = getAWTFont(stylesheet.style(txt.style))
    // Measures the link-stripped text; a 40 px string gives 40 * 3 + 10 = 130 px, converted to
    // twips.
    val w = font.getStringBounds(strip(txt.text), FRC).getWidth.toFloat
    new Pixels(w * WidthScalingFactor + WidthPadding).twips
  } /* width */

  def strip(s: String): String = HyperlinkUtil.justText(s)

  def getHAlignment(txt: Text): Int =
    txt.colInfo.align match {
      case "left"   => 1
      case "center" => 2
      case "right"  => 3
      case _         => 0
    }
  /* getHAlignment */

  def getVAlignment(txt: Text): Int =
    txt.colInfo.valign match {
      // Both top and center map to 2; a missing or unknown valign gives 0.
      case Some("top")    => 2
      case Some("center") => 2
      case Some("bottom") => 5
      case _               => 0
    }
  /* getVAlignment */

  def getFont(style: Style): XLSFont = {
    import Style._
    // With no foreground colour, null is passed to the font.
    new XLSFont(xlsxFontName(style.get(FontName)), style.get(FontSize), style.get(FontBold),
      style.get(FontItalic), style.get(Foreground).getOrElse(null))
  }
  /* getFont */

  def defineWidths(sheet: xls.Sheet, cs: CellStructure): Unit = {
    val widths = CellSizer.determineWidths(cs, ExportXLSXModel)
    // Same sizing as in output, but the Col width is taken in pixels; output does its own sizing
    // and does not call this.
    for ((w, i) <- widths.zipWithIndex) if(w.value > 0) sheet.addCol(new xls.Col(i, w.pixels.value.toInt))
  }

  def buildRows(sheet: xls.Sheet, cs: CellStructure): Unit = {
    // Running pixel total of finished row heights, used as the vertical origin for chart images.
    var py = new Pixels(0)
    for ( (r, y) <- cs.rows.iterator.zipWithIndex) {
      val row = new xls.Row(y)
      var rowHeight = Twips.zero

      // Span cells are skipped because the merge made at their origin cell already covers them.
      for ((cscell, x) <- r.cells.iterator.zipWithIndex if (cscell != NullCell)) {
        if (!cscell.isSpan) {
          cscell.data match {
            case txt: Text =>
              if (cscell.colSpan > 1 || cscell.rowSpan > 1) {
                // The merge corner is inclusive: a cell at (3,0) with colSpan 2 merges (3,0) to
                // (4,0).
                val br = new xls.Location(x + cscell.colSpan - 1, y + cscell.rowSpan - 1)
                sheet.mergeCells(new xls.Location(x, y), br)
              }
              val cell = buildCell(new xls.Location(x, y), txt)

              cell.setStyle(getStyle(txt))
              row.addCell(cell)
              rowHeight = rowHeight max DefaultRowHeight
            case swf: SWF => // not currently supported
              if (cscell.colSpan > 1 || cscell.rowSpan > 1) {
                val br = new xls.Location(x + cscell.colSpan - 1, y + cscell.rowSpan - 1)
                sheet.mergeCells(new xls.Location(x, y), br)
              }
              // Placeholder text only; SWF cells add nothing to the row height.
              row.addCell(workbook.newTextCell(new xls.Location(x, y), "Chart Goes Here"))
            case chart: Chart =>
              if (cscell.colSpan > 1 || cscell.rowSpan > 1) {
                val br = new xls.Location(x + cscell.colSpan - 1, y + cscell.rowSpan - 1)
                sheet.mergeCells(new xls.Location(x, y), br)
              }

              val imgFile = getDataFile(chart.name + ".png")
              val bim = ImageIO.read(imgFile)

              val topLeft = new xls.Location(x, y)
              // The image anchor corner lies one past the span, unlike the inclusive merge corner.
              val bottomRight = new xls.Location(x + cscell.colSpan, y + cscell.rowSpan)

              val px = new Twips(sheet.getColStart(x))

              // For py = 30 px: 30 * 1.3285 = 39.855 px, plus 12 px padding, giving 51 px after
              // truncation.
              val top = (py * HeightMultiplier).twips + ChartHeightPadding
              sheet.addImage(topLeft, bottomRight, px.pixels.value.toInt, top.pixels.value.toInt, bim)
              // The row must fit the image plus padding above and below.
              rowHeight = rowHeight max (new Pixels(bim.getHeight).twips + (ChartHeightPadding * 2))
          }
        }
      }
      // Pixel height times 0.75, truncated: a 22 px text row becomes 16; rows with no Text or
      // Chart stay at 0.
      val h = (rowHeight.pixels.value * RowHeightMultiplier).toInt
      row.setHeight(h)
      sheet.addRow(row)
      // py advances by the reduced height h, not by rowHeight.
      py = py + (new Pixels(h))
    } // for
  }

  def buildCell(loc: xls.Location, txt: Text): xls.Cell = {
    // The trimmed, link-stripped value is used only for number parsing; text cells show the
    // stripped display text.
    val value = strip(txt.value).trim
    val dt = DataType.getInstance(txt.colInfo.typeName)
    // attempt to parse numbers as doubles
    if (dt.isNumeric && value.length > 0) {
      try {
        val num = value.toDouble
        // The string "NaN" parses to NaN and becomes an empty text cell.
        if (num.isNaN) workbook.newTextCell(loc, "")
        else workbook.newNumberCell(loc, num)
      } catch {
        // An unparsable numeric value is logged and written as text.
        case _: NumberFormatException =>
          warn ("\"" + strip(txt.text) + "\" cannot be parsed as a number")
          workbook.newTextCell(loc, strip(txt.text))
      }
    } else workbook.newTextCell(loc, strip(txt.text))
  }

  /**
   * Sizing model for CellSizer: no minimum widths or heights, text measured by width, charts at
   * twice their pixel width, and every height zero.
   */
  object ExportXLSXModel extends CellModel {
    def getMinimumWidth(col: Int): Twips = Twips.zero
    def getMinimumHeight(row: Int): Twips = Twips.zero

    def getWidth(o: AnyRef): Twips =
      o match {
        case t: Text => getTextWidth(t)
        case c: Chart => new Pixels(c.width * ChartWidthMultiplier).twips
        case _ => Twips.zero // ignore SWFs and anything else
      }

    def getHeight(o: AnyRef): Twips =
      o match {
        case t: Text => getTextHeight(t)
        case _ => Twips.zero
      }

    def setBounds(o: AnyRef, x: Twips, y: Twips, w: Twips, h: Twips): Unit =
      o match {
        // The width assigned by the sizer is stored on the Text and returned later by getTextWidth
        // instead of a fresh measurement.
        case t: Text => t.width = w.toDouble
        case _ =>
        // do nothing, charts already have width and height
      }

    def getTextWidth(txt: Text): Twips = {
      // Zero marks an unmeasured Text; a measured width is never zero because of the 10 px
      // padding.
      if (txt.width == 0) {
        txt.width = width(txt).toDouble
      } // if
      new Twips(txt.width)
    } /* getTextWidth */
    def getTextHeight(txt: Text): Twips = Twips.zero
  }
  /**
   * Font names missing from the presentation mapping are used unchanged.
   */
  def xlsxFontName(name:String) = presentation.getOrElse(name, name)
}
