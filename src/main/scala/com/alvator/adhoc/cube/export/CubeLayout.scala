/*
 * Turns a cube response XML into a grid of cells in a CellStructure, plus a separate one-cell
 * structure for an optional chart. The constructor reads the header trees, the level counts that
 * set the header depths, the data rows and the totals flags. It sizes the grid as rowDepth plus a
 * breadth total over the column tree. doLayout must then be called to fill it. It writes either a
 * single error cell, or the chart, the column headers, the row headers and then the data cells or
 * a measure prompt. Every placement goes through addCell, which swaps (x, y) into the (row,
 * column) order the CellStructure takes.
 */
package com.alvator.adhoc.cube.export

import com.alvator.adhoc.cube.Cube
import com.alvator.adhoc.cube.request.Chart
import com.alvator.cell._
import com.alvator.v2.XMLUtil
import scala.xml.{Elem, Node, NodeSeq}

class CubeLayout(val cube: Cube, val cubeXML: Elem, val chart: Option[Chart]) {
  import XMLUtil._

  require(cubeXML.label == "response")
  val title = textOrFail(cubeXML, "@name")
  val rowTree = cubeXML \ "rows" \ "tree" \ "n"
  val colTree = cubeXML \ "cols" \ "tree" \ "n"
  val data = cubeXML \ "data"
  val errorText = text(cubeXML, "@error")
  val hasMeasures = (data \ "r").size > 0
  /**
   * The first level is not counted, and the result is clamped to at least 1. For example, 3 levels
   * give a depth of 2, and 0 or 1 level gives 1. The header methods skip that first level with
   * tail in the same way.
   */
  val rowDepth = math.max(1, (cubeXML \ "rows" \ "levels" \ "level").size - 1)
  val colDepth = math.max(1, (cubeXML \ "cols" \ "levels" \ "level").size - 1)
  val colCount = rowDepth + colTree.foldLeft(0) { (total, n) => total + breadth(n) }

  val colInfo = new ColumnInfo("", "String", "left", None, "")
  val rightAlignedColInfo = new ColumnInfo("", "String", "right", None, "")
  val vcolInfo = new ColumnInfo("", "String", "left", Some("center"), "")

  val chartStructure = new CellStructure(title, 1)
  val cellStructure = new CellStructure(title, colCount)
  cellStructure.properties("rowDepth") = rowDepth
  cellStructure.properties("colDepth") = colDepth
  cellStructure.properties("RowHeaderCount") = rowDepth
  cellStructure.properties("ColumnHeaderCount") = colDepth

  /**
   * Each child element under totals gives one flag, true where its label is "total". isTotal
   * indexes these lists by data offset, not by grid position.
   */
  val flattenedColTotals = (cubeXML \ "cols" \ "totals" \ "_").map(n => n.label == "total")
  val flattenedRowTotals = (cubeXML \ "rows" \ "totals" \ "_").map(n => n.label == "total")

  def hasChart = chart.isDefined
  /**
   * The chart structure is listed first, and only when layoutChart has put a row into it.
   */
  def chartAndCells = if (chartStructure.rows.size > 0) List(chartStructure, cellStructure) else List(cellStructure)

  /**
   * Columns come before rows, and both come before the data. layoutData and promptForMeasure write
   * at the offsets rowDepth and colDepth that the headers occupy.
   */
  def doLayout(): Unit = errorText match {
    case Some(s) =>
      showError(s)
    case None =>
      chart.foreach { c => layoutChart(c) }
      layoutCols
      layoutRows
      if (hasMeasures)
        layoutData()
      else
        promptForMeasure
  }

  def showError(error: String) = {
    val msg = error match {
      case "CellLimitExceeded" => "Allowed Cell Limit Exceeded"
      case "NoRecordsAvailable" => "Filters exclude all available records"
      case s => s
    }
    val txt = new Text(msg, msg, Text.EmptyColumnInfo, "column-header")
    addCell(0, 0, 1, 1, txt)
  }

  def promptForMeasure = {
    val msg = "Measure required"
    val txt = new Text(msg, msg, Text.EmptyColumnInfo, "cell-item-even")
    addCell(rowDepth, colDepth, 1, 1, txt)
  }

  def rowFilters = (cubeXML \ "rows" \ "filters" \ "item").toList.map(_.asInstanceOf[Elem])
  def colFilters = (cubeXML \ "cols" \ "filters" \ "item").toList.map(_.asInstanceOf[Elem])

  override def toString() = {
    val sb = new StringBuilder
    for (r <- 0 until cellStructure.rows.size) {
      for (c <- 0 until cellStructure.columns) {
        val cell = cellStructure.getCell(r, c)
        cell match {
          case NullCell => sb.append('-')
          case cell if cell.isSpan => sb.append("X")
          case cell => sb.append(cell.data.asInstanceOf[Text].text)
        }
        sb.append(",")
      }
      sb.append("\n")
    }
    sb.toString
  }

  private def layoutChart(c :Chart): Unit = {
    val chart = new com.alvator.cell.Chart("chart", c.width, c.height)
    chartStructure.addCell(0, 0, 1, 1, chart)
  }

  private def layoutCols: Unit = {
    if (colDepth > 0) {
      // Level labels are drawn only when there is a single top-level node. The top nodes
      // themselves get no cell. Their children are laid out from column rowDepth, and the fold
      // carries the next free column.
      if (colTree.size == 1) {
        layoutColumnHeader
      }
      (colTree \ "n").foldLeft(rowDepth) { (cx, n) => layoutCols(cx, 0, n) }
    }
  }

  /**
   * This recursive method returns the next free column after this subtree. For example, a node at
   * x=3 with two leaf children places them at 3 and 4 and returns 5, so its own cell spans 2
   * columns. A leaf stretches down to the bottom of the header, so with colDepth 2 a leaf at y=0
   * spans 2 rows.
   */
  private def layoutCols(x: Int, y: Int, n: Node): Int = {
    // Layout children and update nextX
    val children = (n \ "n").iterator.toList
    val nextX = if (children.isEmpty) x + 1 else {
      children.foldLeft(x) { (cx, cn) =>
        layoutCols(cx, y + 1, cn)
      }
    }
    val xSpan = nextX - x
    require(xSpan > 0, s"xSpan=$xSpan nextX=$nextX x=$x children.size=${children.size}")
    val ySpan = if (children.isEmpty) colDepth - y else 1
    require(ySpan > 0, s"ySpan=$ySpan colDepth=$colDepth y=$y children.size=${children.size}")
    val label = text(n, "@label")
    if (label.isDefined) {
      // Leaves are styled "column-header" and inner nodes "column-value".
      val style = if (children.isEmpty) "column-header" else "column-value"
      val txt = new Text(label.get, label.get, getColInfo(ySpan), style)
      addCell(x, y, xSpan, ySpan, txt)
    }
    nextX
  }

  private def layoutRows: Unit = {
    if (rowDepth > 0) {
      if (rowTree.size == 1) {
        layoutRowHeader
      }
      (rowTree \ "n").foldLeft(colDepth) { (cy, n) => layoutRows(0, cy, n) }
    }
  }

  private def layoutColumnHeader = {
    // Each level after the first puts its index right-aligned across the whole row-header width,
    // on header row y.
    val levels = (cubeXML \ "cols" \ "levels" \ "level").toList.tail
    levels.zipWithIndex.foreach { case (level, y) =>
      val index = text(level, "@index")
      if (index.isDefined) {
        val txt = new Text(index.get, index.get, rightAlignedColInfo, "column-header")
        addCell(0, y, rowDepth, 1, txt)
      }
    }
  }

  private def layoutRowHeader = {
    // Row level indexes go along the last header row (colDepth - 1), one per column.
    val levels = (cubeXML \ "rows" \ "levels" \ "level").toList.tail
    levels.zipWithIndex.foreach { case (level, x) =>
      val index = text(level, "@index")
      if (index.isDefined) {
        val txt = new Text(index.get, index.get, colInfo, "row-header")
        addCell(x, colDepth - 1, 1, 1, txt)
      }
    }
  }

  private def layoutRows(x: Int, y: Int, n: Node): Int = {
    // Layout children and update nextY
    val children = (n \ "n").iterator.toList
    val nextY = if (children.isEmpty) y + 1 else {
      children.foldLeft(y) { (cy, cn) =>
        layoutRows(x + 1, cy, cn)
      }
    }
    val xSpan = if (children.isEmpty) rowDepth - x else 1
    require(xSpan > 0, s"xSpan=$xSpan rowDepth=$rowDepth x=$x children.size=${children.size}")
    val ySpan = nextY - y
    require(ySpan > 0, s"ySpan=$ySpan nextY=$nextY y=$y children.size=${children.size}")
    val label = text(n, "@label")
    if (label.isDefined) {
      val style = if ("true" == textOrElse(n, "@total", "false")) "row-header" else "row-value"
      val txt = new Text(label.get, label.get, getColInfo(nextY - y), style)
      addCell(x, y, xSpan, ySpan, txt)
    }
    nextY
  }

  /**
   * Cells spanning several rows get vertically centred info.
   */
  private def getColInfo(rowSpan: Int) = if (rowSpan > 1) vcolInfo else colInfo

  private def layoutData(): Unit = {
    // There is one number format per data column, taken in order for each row. A field without
    // @data still advances the iterator while formats remain, which keeps the later formats lined
    // up with their columns.
    val colInfos = (data \ "format" \ "f").map(n => new ColumnInfo("", "Double", "right", None, n.text))
    var y = colDepth
    (data \ "r").foreach{r =>
      var x = rowDepth
      val colInfoSeq = colInfos.iterator
      (r \ "f").foreach{f =>
        val dOpt = text(f, "@data")
        if (dOpt.isDefined) {
          val s = textOrElse(f, "t", "")
          val style = getStyle(x, y)
          val fg = text(f, "@fg")
          val bg = text(f, "@bg")
          val txt = new ColoredText(dOpt.get, s, colInfoSeq.next, style, fg, bg)
          addCell(x, y, 1, 1, txt)
        } else if (colInfoSeq.hasNext) {
          colInfoSeq.next
        }
        x += 1
      }
      y += 1
    }
  }

  private def getStyle(x: Int, y: Int): String = {
    // Parity comes from the absolute grid row, so the first data row is even or odd depending on
    // colDepth.
    val styleA = if (y % 2 == 0) "cell-item-even" else "cell-item-odd"
    if (isTotal(x, y)) styleA + " cell-item-total" else styleA
  }

  private def isTotal(x: Int, y: Int): Boolean = {
    // Subtracting the header depths turns grid coordinates into data offsets. For example, x =
    // rowDepth + 2 reads the third column totals flag.
    flattenedRowTotals(y - colDepth) || flattenedColTotals(x - rowDepth)
  }

  /**
   * CellStructure takes the row first and the row span before the column span.
   */
  private def addCell(x: Int, y: Int, xSpan: Int, ySpan: Int, cell: Content): Unit = {
    cellStructure.addCell(y, x, ySpan, xSpan, cell)
  }

}
