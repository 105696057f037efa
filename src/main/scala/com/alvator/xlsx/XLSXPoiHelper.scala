/*
 * Turns a list of cell structures into an XLSX workbook with Apache POI and writes it to a stream.
 * For each structure, output gets column widths from CellSizer through ExportXLSXModel, creates a
 * sheet, fills its rows with buildRows, then sets the widths. Text cells get their values from
 * buildCell and a CellStyle cached in styleMap under a key built from the text's style attributes.
 * Chart cells embed a PNG fetched through getDataFile. Implementers supply the workbook,
 * stylesheet, presentation font mapping, cell structures and sheet names.
 */
package com.alvator.xlsx
import java.awt.Color
import java.awt.Font
import java.awt.font.FontRenderContext
import java.awt.image.BufferedImage
import java.io.File
import java.io.OutputStream

import javax.imageio.ImageIO
import org.apache.poi.ss.usermodel.Cell
import org.apache.poi.ss.usermodel.CellStyle
import org.apache.poi.ss.usermodel.FillPatternType
import org.apache.poi.ss.usermodel.HorizontalAlignment
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.VerticalAlignment
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.ss.util.CellRangeAddress
import org.apache.poi.xssf.usermodel.XSSFColor
import org.apache.poi.xssf.usermodel.XSSFFont
import org.apache.poi.xssf.usermodel.XSSFWorkbook

import com.alvator.adhoc.HyperlinkUtil
import com.alvator.cell.CellModel
import com.alvator.cell.CellSizer
import com.alvator.cell.CellStructure
import com.alvator.cell.Chart
import com.alvator.cell.NullCell
import com.alvator.cell.SWF
import com.alvator.cell.Text
import com.alvator.data2.DataType
import com.alvator.page._
import com.alvator.style._
import com.alvator.util.FileUtil
import com.alvator.v2.LoggingHelper

import XLSXLayoutConstants._
import XLSXPoiLayoutConstants.MaxColumnWidth

/**
 * styleMap is a per-instance field, so one style cache is shared by every sheet that a single
 * instance writes.
 */
trait XLSXPoiHelper extends LoggingHelper {

  def getDataFile(name: String): File

  def cellStructures: List[CellStructure]

  def presentation: PresentationConfig
  def stylesheet: Stylesheet

  def workbook: XSSFWorkbook

  def uniqueNames: UniqueNames

  /**
    * Scaling factor applied to measured text widths.
    */
  val WidthScalingFactor = 2.4f
  val WidthPadding = 10f
  val HeightScalingFactor = 18f
  /**
   * AWT font-rendering context with an identity transform, antialiasing and fractional metrics,
   * used only by width to measure strings.
   */
  val FRC = new FontRenderContext(null, true, true)

  /**
   * Widths are computed before the rows are built and applied after them. A column whose width is
   * zero or negative keeps the sheet default. The sheet is named by passing the structure's name
   * through uniqueNames.getName.
   */
  def output(os: OutputStream): Unit = {
    var sheetNo = 1
    for (cellStructure <- cellStructures) {
      val widths = CellSizer.determineWidths(cellStructure, ExportXLSXModel)
      val sheet = workbook.createSheet(uniqueNames.getName(cellStructure.name))
      sheetNo = sheetNo + 1
      buildRows(sheet, cellStructure)
      widths.zipWithIndex.foreach{ case (w, i) =>
        if (w.value > 0) sheet.setColumnWidth(i, limitColumnWidth(w.value.toInt))
      }
    }
    workbook.write(os)
  }

  val styleMap = collection.mutable.HashMap[String, org.apache.poi.ss.usermodel.CellStyle]()

  /**
   * getOrElseUpdate runs buildStyle only when the key is new, so cells whose style attributes
   * match share one CellStyle and one font rather than creating one each.
   */
  def getCellStyle(txt: Text): CellStyle = {
    styleMap.getOrElseUpdate(getStyleName(txt), buildStyle(txt))
  }

  /**
   * The Option fields print with their wrapper. For example, style "body", fg Some("#FF0000"), bg
   * None, align "right", valign None and format "0.00" give
   * "body-Some(#FF0000)-None-right-None-0.00".
   */
  def getStyleName(txt: Text): String =
    txt.style + "-" + txt.fg + "-" + txt.bg + "-" + txt.colInfo.align + "-" +
    txt.colInfo.valign + "-" + txt.colInfo.format

  /**
   * Starts from the stylesheet entry and overrides its colours with the text's fg and bg where
   * they parse. A colour that fails to parse leaves the stylesheet colour in place.
   */
  def buildStyle(txt: Text): CellStyle = {
    var style = stylesheet.style(txt.style)

    txt.fg.foreach { s =>
      color(s).foreach(c => style = style.withAttribute(Style.Foreground, Some(c)))
    }

    txt.bg.foreach { s =>
      color(s).foreach(c => style = style.withAttribute(Style.Background, Some(c)))
    }

    val cs = workbook.createCellStyle
    // A background becomes a solid fill, because POI shows a fill colour only when a fill pattern
    // is set.
    style.get(Style.Background).foreach { bg =>
      cs.setFillForegroundColor(new XSSFColor(bg))
      cs.setFillPattern(FillPatternType.SOLID_FOREGROUND)
    }

    cs.setAlignment(getHAlignment(txt))
    cs.setVerticalAlignment(getVAlignment(txt))

    val font = getFont(style)

    style.get(Style.Foreground).foreach { fg => font.setColor(new XSSFColor(fg)) }

    cs.setFont(font)

    // Apply the column's data format, if one is given.
    if (txt.colInfo.format != "") {
      // getFormat returns the index of the format string and registers the string in the workbook
      // if it is new.
      val f = workbook.createDataFormat
      cs.setDataFormat(f.getFormat(txt.colInfo.format))
    }

    cs
  }
  
  /**
   * Drops the first character, normally '#', and parses the rest as hex RGB: "#1A2B3C" gives
   * RGB(26, 43, 60). Null, empty or non-hex input makes the parse throw, and the method returns
   * None.
   */
  def color(s: String): Option[Color] = {
    try {
      Some(new Color(Integer.parseInt(s.substring(1), 16)))
    }
    catch {
      case e: Exception => None
    }
  }
  
  def getAWTFont(style: Style): Font = {
    // Bold and italic are combined by adding the AWT flags, so both set gives style 3.
    val bi = (style.get(Style.FontBold), style.get(Style.FontItalic)) match {
      case (false, false) => Font.PLAIN
      case (true, false) => Font.BOLD
      case (false, true) => Font.ITALIC
      case (true, true) => Font.BOLD + Font.ITALIC
    }
    new Font(xlsxFontName(style.get(Style.FontName)), bi, style.get(Style.FontSize))    
  }
  
  // Estimates the text width from the AWT font metrics of the text's style.
  def width(txt: Text): Twips = {
    val font = getAWTFont(stylesheet.style(txt.style))
    // Only the stripped string is measured, and the text's own fg and bg are ignored. For example,
    // a width of 50 px becomes 50 × 2.4 + 10 = 130 px before conversion to twips.
    val w = font.getStringBounds(strip(txt.text), FRC).getWidth.asInstanceOf[Float]
    (Pixels(w * WidthScalingFactor + WidthPadding)).twips
  }

  def strip(s: String) = HyperlinkUtil.justText(s)
  
  /**
   * Any alignment other than the three listed, including an empty one, falls back to LEFT.
   */
  def getHAlignment(txt: Text): HorizontalAlignment = {
    txt.colInfo.align match {
      case "left" => HorizontalAlignment.LEFT
      case "center" => HorizontalAlignment.CENTER
      case "right" => HorizontalAlignment.RIGHT
      case _ => HorizontalAlignment.LEFT
    }
  }

  /**
   * A missing or unrecognised vertical alignment falls back to TOP.
   */
  def getVAlignment(txt: Text): VerticalAlignment = {
    txt.colInfo.valign match {
      case Some("top") => VerticalAlignment.TOP
      case Some("center") => VerticalAlignment.CENTER
      case Some("bottom") => VerticalAlignment.BOTTOM
      case _ => VerticalAlignment.TOP
    }
  }

  /**
   * Creates a new workbook font on every call. getCellStyle's cache is what keeps the font count
   * down.
   */
  def getFont(style: Style): XSSFFont = {
    val f = workbook.createFont
    f.setFontHeightInPoints(style.get(Style.FontSize).asInstanceOf[Short])
    f.setItalic(style.get(Style.FontItalic))
    f.setBold(style.get(Style.FontBold))
    f.setFontName(xlsxFontName(style.get(Style.FontName)))
    f
  }

  /**
   * Like the width step in output, but it passes the pixel value of each width to setColumnWidth.
   */
  def defineWidths(sheet: Sheet, cs: CellStructure): Unit = {
    val widths = CellSizer.determineWidths(cs, ExportXLSXModel)
    widths.zipWithIndex.foreach { case (w, i) =>
      if (w.value > 0) sheet.setColumnWidth(i, limitColumnWidth(w.pixels.value.toInt))
    }
  }
  /**
   * Clamps to MaxColumnWidth, so 70000 becomes 65280.
   */
  protected def limitColumnWidth(w:Int): Int = Math.min(MaxColumnWidth, w)

  /**
   * Walks rows by index y and cells by index x. NullCell entries are skipped, and span cells are
   * skipped because the merged region of their origin cell covers them. rowHeight starts at zero:
   * text raises it to DefaultRowHeight, charts raise it to the image height plus padding, and SWF
   * cells leave it unchanged.
   */
  protected def buildRows(sheet: Sheet, cs: CellStructure): Unit = {
    var py = Pixels(0)
    for ((r, y) <- cs.rows.iterator.zipWithIndex) {
      val row = sheet.createRow(y)
      var rowHeight = Twips.zero

      // first set cell entries
      for ((cscell, x) <- r.cells.iterator.zipWithIndex if cscell != NullCell) {
        if (!cscell.isSpan) {
          cscell.data match {
            case txt:Text =>
              if (cscell.colSpan > 1 || cscell.rowSpan > 1) {
                val cra =
                  // The region is inclusive at both ends: a cell at row 4, column 1 with rowSpan 2
                  // and colSpan 3 merges rows 4–5 and columns 1–3.
                  new CellRangeAddress(y, y + cscell.rowSpan - 1, x, x + cscell.colSpan - 1)
                sheet.addMergedRegion(cra)
              }
              val cell = row.createCell(x)
              buildCell(cell, txt)
              cell.setCellStyle(getCellStyle(txt))
              rowHeight = rowHeight.max(DefaultRowHeight)
            case swf:SWF =>
              if (cscell.colSpan > 1 || cscell.rowSpan > 1) {
                val cra =
                  new CellRangeAddress(y, y + cscell.rowSpan - 1, x, x + cscell.colSpan - 1)
                sheet.addMergedRegion(cra)
              }
              // SWF content is not rendered; the cell holds a fixed placeholder string.
              val cell = row.createCell(x, Cell.CELL_TYPE_STRING)
              cell.setCellValue("Chart Goes Here")
            case chart:Chart =>
              if (cscell.colSpan > 1 || cscell.rowSpan > 1) {
                val cra =
                  new CellRangeAddress(y, y + cscell.rowSpan - 1, x, x + cscell.colSpan - 1)
                sheet.addMergedRegion(cra)
              }
              // The PNG is read twice: decoded by ImageIO for its height and loaded as raw bytes
              // for embedding. If ImageIO cannot decode the file it returns null, and the
              // getHeight call below throws.
              val imgFile = getDataFile(chart.name + ".png")
              val bim:BufferedImage = ImageIO.read(imgFile)
              var drawing = sheet.createDrawingPatriarch
              val bytes = FileUtil.loadBytes(imgFile)
              val pictureIdx = workbook.addPicture(bytes, Workbook.PICTURE_TYPE_PNG)
              val helper = workbook.getCreationHelper
              val anchor = helper.createClientAnchor
              anchor.setCol1(x)
              anchor.setRow1(y)
              // The end column and row are exclusive, so the picture covers the whole span: x = 1
              // with colSpan 3 gives col1 = 1 and col2 = 4.
              anchor.setCol2(x + cscell.colSpan)
              anchor.setRow2(y + cscell.rowSpan)
              drawing.createPicture(anchor, pictureIdx)
              // An image 200 px high raises the row to 200 px plus two 12 px paddings, converted
              // to twips.
              rowHeight = rowHeight
                .max((new Pixels(bim.getHeight)).twips + ChartHeightPadding * 2)
          }
        }
      }

      // determine the right height for each row, and apply
      val h = (rowHeight.pixels.value * HeightScalingFactor).toShort
      row.setHeight(h)
      py = py + (new Pixels(h))
    }
  }
  /**
   * Parses the stripped, trimmed value when the column type is numeric. On a parse failure it logs
   * a warning and writes the display text instead. " 1234.5 " becomes the number 1234.5, "NaN"
   * becomes an empty string cell, and "n/a" becomes a string cell.
   */
  protected def buildCell(cell:Cell, txt:Text): Unit = {
    val value = strip(txt.value).trim
    val dt = DataType.getInstance(txt.colInfo.typeName)
    // Text value will either be a label (if it can't be parsed or should be treated
    // as non-numeric) or will be a number.
    if (dt.isNumeric && value.length > 0) {
      try {
        val num = value.toDouble
        if (num.isNaN) {
          cell.setCellType(Cell.CELL_TYPE_STRING)
          cell.setCellValue("")
        }
        else {
          cell.setCellType(Cell.CELL_TYPE_NUMERIC)
          cell.setCellValue(num)
        }
      }
      catch {
        case e:NumberFormatException =>
          warn("\"" + strip(txt.text) + "\" cannot be parsed as a number")
          cell.setCellType(Cell.CELL_TYPE_STRING)
          cell.setCellValue(strip(txt.text))
      }
    }
    else {
      cell.setCellType(Cell.CELL_TYPE_STRING)
      cell.setCellValue(strip(txt.text))
    }
  }

  /**
   * Maps a stylesheet font name to the workbook font name and keeps the given name when no mapping
   * exists.
   */
  def xlsxFontName(name:String): String = presentation.getOrElse(name, name)

  /**
   * Cell model for CellSizer. Minimums and heights are all zero, so only widths drive sizing: text
   * is measured, charts use width × 2 px, and everything else is zero.
   */
  object ExportXLSXModel extends CellModel {
    def getMinimumWidth(col:Int):  Twips = Twips.zero
    def getMinimumHeight(row: Int): Twips = Twips.zero

    def getWidth(o: AnyRef): Twips = {
      o match {
        case txt: Text => getTextWidth(txt)
        case chart: Chart => (Pixels(chart.width * ChartWidthMultiplier)).twips
        case _ =>
          Twips.zero
      }
    }
    def getHeight(o: AnyRef): Twips = {
      o match {
        case txt: Text => getTextHeight(txt)
        case _ =>
          Twips.zero
      }
    }

    /**
     * Stores the width assigned by the sizer on the Text, so later getTextWidth calls return it
     * without measuring again.
     */
    def setBounds(o: AnyRef, x: Twips, y: Twips, w: Twips, h: Twips): Unit = {
      o match {
        case txt:Text => txt.width = w.toDouble
        case _ =>
      }
    }

    /**
     * A width of 0 means not yet measured: the text is measured once and cached on the Text. A
     * text that measures to 0 is measured again on every call.
     */
    def getTextWidth(txt: Text): Twips = {
      if (txt.width == 0) txt.width = XLSXPoiHelper.this.width(txt).toDouble
      Twips(txt.width)
    }
    def getTextHeight(txt: Text): Twips = Twips.zero

  }

}
