package com.alvator.adhoc.report.export

import java.awt.{Color, Font}
import java.awt.font.FontRenderContext
import java.io.{File, OutputStream}

import com.alvator.v2._
import com.alvator.adhoc.report.ReportSaver
import com.alvator.adhoc.report.style.ReportStyle
import com.alvator.cell.{CellModel, CellSizer, CellStructure, Chart, NullCell, SWF, Text}
import com.alvator.page.{Pixels, Twips}
import com.alvator.style.{PresentationConfig, Style}
import com.alvator.xlsx.{UniqueNames, XLSXLayoutConstants, XLSXPoiLayoutConstants}
import javax.imageio.ImageIO
import org.apache.poi.ss.util._,
     org.apache.poi.ss.usermodel.{Cell => POICell, CellStyle, FillPatternType, HorizontalAlignment, Sheet, VerticalAlignment, Workbook},
     org.apache.poi.xssf.usermodel._

import scala.collection.mutable.HashMap

/**
 * A report module that produces an XLSX representation of the
 * report.
 *
 */
class ExportPoiXLSX(val saver: ReportSaver) extends AnyRef
                                              with LoggingHelper {
  import XLSXLayoutConstants._

  val WidthScalingFactor: Float = 2.00f
  val WidthPadding: Float = 10f

  val HeightScalingFactor: Float = 18f

  val FRC: FontRenderContext = new FontRenderContext(null, true, true)

  import XLSXPoiLayoutConstants._
  import XLSXPoiLayoutConstants.{ChartHeightPadding, ChartWidthMultiplier, DefaultRowHeight, HeightMultiplier, RowHeightMultiplier}

  object ExportXLSXModel extends CellModel {
    def getMinimumWidth(col: Int): Twips = Twips.zero

    def getMinimumHeight(row: Int): Twips = Twips.zero

    def getWidth(o: AnyRef): Twips = o match {
      case txt: Text =>
        getTextWidth(txt)
      case chart: Chart =>
        new Pixels(chart.width * ChartWidthMultiplier).twips
      case _ => Twips.zero
    }

    def getHeight(o: AnyRef): Twips = o match {
      case txt: Text =>
        getTextHeight(txt)
      case _ => Twips.zero
    }

    def setBounds(o: AnyRef, x: Twips, y: Twips, w: Twips, h: Twips) =
      o match {
        case txt: Text =>
          txt.width = w.toDouble

        case _ =>
          ()
      }


    def getTextWidth(txt: Text) = {
      if (txt.width == 0) {
        txt.width = width(txt).toDouble
      }

      new Twips(txt.width)
    }

    def getTextHeight(txt: Text) =
      Twips.zero // for now
  }

  val rd = saver.renderDetails

  val layout = {
    val l = ReportLayout.getInstance(rd("layout").get, saver.output)

    l.build
    l
  }

  val fontSize = (rd("font-size") getOrElse "12").toInt

  val stylesheet = ReportStyle.getInstance(rd("style").get, fontSize)

  val defaultConfig = new PresentationConfig(Map("default-font" -> "Arial"), <none/>)

  val presentation =
    saver.config.presentation.getOrElse("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                                        defaultConfig)

  val workbook = new XSSFWorkbook

  val cellStructures = layout.cellStructures

  import HyperlinkUtil._

  def output(os: OutputStream): Unit = {
    val splitGroups = "true" == detail(rd("pagedGroups"))
    val splitCharts = "true" == detail(rd("pagedCharts"))

    if (splitGroups) outputSplitGroups(os, splitCharts)
    else if (splitCharts) outputSplitCharts(os)
    else outputPlain(os)
  }

  /**
   * Outputs each CellStructure into its own sheet, with no respect
   * for page height.
   */
  def outputPlain(os: OutputStream): Unit = {
    var sheetNo = 1

    for (cs <- cellStructures) {
      val widths = CellSizer.determineWidths(cs, ExportXLSXModel)
      val sheet = workbook.createSheet(uniqueNames.getName(cs.name))
      sheetNo += 1

      buildRows(sheet, cs)

      for ((w, i) <- widths.zipWithIndex) {
        if (w.value > 0) sheet.setColumnWidth(i, limitColumnWidth(w.value.toInt))
      }
    }
    workbook.write(os)
  }

  /**
   * For each CellStructure, generates a new CellStructure for each group header.
   * Each child CellStructure will then be rendered onto its own Sheet.
   */
  def outputSplitGroups(os: OutputStream,
                        splitCharts: Boolean): Unit = {
    for (cs <- cellStructures) {
      val widths = CellSizer.determineWidths(cs, ExportXLSXModel)

      val groupedcss = CellStructureSplitter.splitGroups(cs)
      val namedcss =
        if (splitCharts) CellStructureSplitter.splitCharts(groupedcss)
        else groupedcss

      for (((name, cs), i) <- namedcss.zipWithIndex) {
        val sheet = workbook.createSheet(uniqueNames.getName(name))

        buildRows(sheet, cs)

        for ((w, i) <- widths.zipWithIndex) {
          if (w.value > 0) sheet.setColumnWidth(i, limitColumnWidth(w.value.toInt))
        }
      }
    }

    workbook.write(os)
  }

  def outputSplitCharts(os: OutputStream): Unit = {
    val namedcss =
      CellStructureSplitter.splitCharts((cellStructures map { cs => (cs.name, cs) }).toList)
    var sheetNo = 1

    for ((name, cs) <- namedcss) {
      val widths = CellSizer.determineWidths(cs, ExportXLSXModel)
      val sheet = workbook.createSheet(uniqueNames.getName(name))
      sheetNo += 1

      buildRows(sheet, cs)

      for ((w, i) <- widths.zipWithIndex) {
        if (w.value > 0) sheet.setColumnWidth(i, limitColumnWidth(w.value.toInt))
      }
    }
    workbook.write(os)
  }

  protected def limitColumnWidth(w: Int): Int = math.min(MaxColumnWidth, w)

  protected def getDataFile(name: String): File = saver.getDataFile(name)

  val uniqueNames = new UniqueNames

  protected def buildRows(sheet: Sheet, cs: CellStructure): Unit = {
    var py = new Pixels(0)

    for ((r, y) <- cs.rows.iterator.zipWithIndex) {
      val row = sheet.createRow(y)
      var rowHeight = Twips.zero

      for ((cscell, x) <- r.cells.iterator.zipWithIndex if cscell != NullCell)
        if (! cscell.isSpan) {
          cscell.data match {
            case txt: Text =>
              if (cscell.colSpan > 1 || cscell.rowSpan > 1) {
                val cra = new CellRangeAddress(y, y + cscell.rowSpan - 1,
                                               x, x + cscell.colSpan - 1)

                sheet.addMergedRegion(cra)
              }

              val cell = row.createCell(x)

              buildCell(cell, txt)

              cell.setCellStyle(getCellStyle(txt))

              rowHeight = rowHeight max DefaultRowHeight

            case swf: SWF =>
              if (cscell.colSpan > 1 || cscell.rowSpan > 1) {
                val cra = new CellRangeAddress(y, y + cscell.rowSpan - 1,
                                               x, x + cscell.colSpan - 1)

                sheet.addMergedRegion(cra)
              }

              val cell = row.createCell(x, POICell.CELL_TYPE_STRING)

              cell.setCellValue("Chart Goes Here")

            case chart: Chart =>
              if (cscell.colSpan > 1 || cscell.rowSpan > 1) {
                val cra = new CellRangeAddress(y, y + cscell.rowSpan - 1,
                                               x, x + cscell.colSpan - 1)

                sheet.addMergedRegion(cra)
              }

              val imgFile = getDataFile(chart.name + ".png")
              val bim = ImageIO.read(imgFile)
              val drawing = sheet.createDrawingPatriarch
              val bytes = com.alvator.util.FileUtil.loadBytes(imgFile)
              val pictureIdx = workbook.addPicture(bytes, Workbook.PICTURE_TYPE_PNG)

              val helper = workbook.getCreationHelper

              // add a picture shape
              val anchor = helper.createClientAnchor

              anchor.setCol1(x)
              anchor.setRow1(y)
              anchor.setCol2(x + cscell.colSpan)
              anchor.setRow2(y + cscell.rowSpan)

              drawing.createPicture(anchor, pictureIdx)

              rowHeight = rowHeight max ((new Pixels(bim.getHeight).twips) +
                        ChartHeightPadding * 2);
          }
        }

      val h = (rowHeight.pixels.value * HeightScalingFactor.toDouble).toShort

      row.setHeight(h)

      py += new Pixels(h)
    }
  }

  protected def buildCell(cell: POICell, txt: Text): Unit = {
    val value = strip(txt.value).trim
    val dt = com.alvator.data2.DataType.getInstance(txt.colInfo.typeName)

    if (dt.isNumeric && value.length > 0)
      try {
        val num = java.lang.Double.parseDouble(value)

        if (java.lang.Double.isNaN(num)) {
          cell.setCellType(POICell.CELL_TYPE_STRING)
          cell.setCellValue("")
        }
        else {
          cell.setCellType(POICell.CELL_TYPE_NUMERIC)
          cell.setCellValue(num)
        }
      }
      catch {
        case nfe: NumberFormatException =>
          warn(s""""${strip(txt.text)}" cannot be parsed as a number""")
          cell.setCellType(POICell.CELL_TYPE_STRING)
          cell.setCellValue(strip(txt.text))
      }

    else {
      cell.setCellType(POICell.CELL_TYPE_STRING)
      cell.setCellValue(strip(txt.text))
    }
  }

  //////////////////////////////// Style Stuff /////////////////////////////////

  val styleMap: HashMap[String, CellStyle] = new HashMap[String, CellStyle]

  def getCellStyle(txt: Text) =
    styleMap.getOrElseUpdate(getStyleName(txt), buildStyle(txt))

  def getStyleName(txt: Text): String =
    s"${txt.style}-${txt.fg}-${txt.bg}-${txt.colInfo.align}-${txt.colInfo.valign}-${txt.colInfo.format}"

  def buildStyle(txt: Text): CellStyle = {
    var style = stylesheet.style(txt.style)

    for (txtfg <- txt.fg; c <- color(txtfg)) style = style.withAttribute(Style.Foreground, Some(c))
    for (txtbg <- txt.bg; c <- color(txtbg)) style = style.withAttribute(Style.Background, Some(c))

    val cs = workbook.createCellStyle

    for (bg <- style.get(Style.Background)) {
      cs.setFillForegroundColor(new XSSFColor(bg))
      cs.setFillPattern(FillPatternType.SOLID_FOREGROUND)
    }
    cs.setAlignment(getHAlignment(txt))
    cs.setVerticalAlignment(getVAlignment(txt))

    val font = getFont(style)

    for (fg <- style.get(Style.Foreground)) font.setColor(new XSSFColor(fg))

    cs.setFont(font)
    if (txt.colInfo.format != "") {
      val f = workbook.createDataFormat()

      cs.setDataFormat(f.getFormat(txt.colInfo.format))
    }
    cs
  }

  def color(s: String): Option[Color] = {
    try {
      val rgb = Integer.parseInt(s.substring(1), 16)

      Some(new Color(rgb))
    }
    catch {
      case _: Exception => None
    }
  }

  def getHAlignment(txt: Text) = txt.colInfo.align match {
    case "left" => HorizontalAlignment.LEFT
    case "center" => HorizontalAlignment.CENTER
    case "right" => HorizontalAlignment.RIGHT
    case _ => HorizontalAlignment.LEFT
  }

  def getVAlignment(txt: Text) = txt.colInfo.valign match {
    case Some("top") => VerticalAlignment.TOP
    case Some("center") => VerticalAlignment.CENTER
    case Some("bottom") => VerticalAlignment.BOTTOM
    case _ => VerticalAlignment.TOP
  }

  def getFont(style: Style): XSSFFont = {
    val f = workbook.createFont
    f.setFontHeightInPoints(style.get(Style.FontSize).toShort)
    f.setItalic(style.get(Style.FontItalic))
    f.setBold(style.get(Style.FontBold))
    f.setFontName(xlsxFontName(style.get(Style.FontName)))
    f
  }

  private def detail(value: Option[Any]): String = value.getOrElse("").asInstanceOf[String]

  private def xlsxFontName(name: String): String = presentation.getOrElse(name, name)

  private def getAWTFont(style: Style): Font = {
    val bi = (style.get(Style.FontBold), style.get(Style.FontItalic)) match {
      case (false, false) => Font.PLAIN
      case (true, false) => Font.BOLD
      case (false, true) => Font.ITALIC
      case (true, true) => Font.BOLD | Font.ITALIC
    }

    new Font(xlsxFontName(style.get(Style.FontName)), bi, style.get(Style.FontSize))
  }

  private def strip(s: String): String = justText(s)

  private def width(txt: Text): Twips = {
    val font = getAWTFont(stylesheet.style(txt.style))
    val w = font getStringBounds(strip(txt.text), FRC) getWidth

    new Pixels(w.toFloat * WidthScalingFactor + WidthPadding).twips
  }

}

object HyperlinkUtil {
  val HyperlinkPattern = """^!elx\.hyperlink\[([^\]]+)\](.+)$""".r

  def isHyperlink(s: String) =
    HyperlinkPattern.findFirstIn(s).isDefined

  def getHRefAndText(s: String): Option[(String, String)] = {
    if (s startsWith "!elx.hyperlink") {
      try {
        val HyperlinkPattern(href, text) = s

        Some(href, text)
      }
      catch { case e: Exception => None }
    }
    else
      None
  }

  def justText(s: String): String = {
    if (s startsWith "!elx.hyperlink") {
      try {
        val HyperlinkPattern(href, text) = s

        text
      }
      catch { case e: Exception => s }
    }
    else
      s
  }
}
