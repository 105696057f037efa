/*
 * Turns a report XML element into one CellStructure grid, laying out a title row, a header row
 * with an optional chart, nested groups of records, and footers from top to bottom. The build
 * method drives the layout by passing a row index through each add method, and each returns the
 * next free row. The m_Groups stack is pushed in addGroupHeader and popped in addGroupFooter, so
 * footers can show the values of their enclosing groups. m_LastGroupHeaderY suppresses
 * back-to-back group headers, and setWidget shifts every cell by offsetX and offsetY.
 */
package com.alvator.adhoc.report.export

import com.alvator.v2.LoggingHelper
import collection.mutable
import xml._
import com.alvator.cell._
import com.alvator.cell.Text
import com.alvator.v2.XMLUtil._
import com.alvator.data2.DataType

/*
 * Lays out a <report> response (header, body with nested groups of <r>/<f>
 * records, footers and optional charts) into a single CellStructure.
 */
class BlockReportLayout(val response: Elem) extends ReportLayout
with LoggingHelper {
 // Throws IllegalArgumentException for any element other than report.
 require(response.label == "report")

  info("init")

 override val dataDigest: String = textOrFail(response, "@dataDigest")

  val title: String = textOrFail(response, "@title")

  // extract header elements
  val header = (response \ "header").head
  val body = (response \ "body").head

  // extract columns
  val columns = (header \ "column").map {
    ColumnInfo.build(_)
  }.toArray
  // Footer cells look up their ColumnInfo in totals by field position.
  val totals = ReportLayout.deriveTotals(columns)

  // number of output columns
  val cols = textOrFail(response, "@cols").toInt

  // column/row offsets
  protected var offsetX: Int = 0
  // Both offsets are added to every cell position in setWidget but not in nameRow.
  protected var offsetY: Int = 0

  // Because this is a def, a subclass override already applies when cellStructure is created
  // below.
  def reserveColumns = 0

 val labelColInfo: ColumnInfo = new ColumnInfo("", DataType.STRING.getTypeName, "left", None, "")

  // The header must declare exactly @cols column elements.
  require(columns.size == cols)
  // odd-even styles for item rows
  protected val itemStyle = Array("report-item-even", "report-item-odd")

  val cellStructure = new CellStructure(title, cols + reserveColumns)

 val cellStructures : List[CellStructure] = cellStructure :: Nil

  def build {
    info("build")
    // With zero columns, the structure is left with no cells.
    if (cols > 0) {
      var y = addReportTitle(0)
      y = addReportHeader(y)
      y = addGroup(y, body, groupLevel = 0)
      addReportFooter(y)
    }
  }

  protected def addReportTitle(y: Int): Int = {
    setWidget(y, 0, new Text(title, title, labelColInfo, "report-header"), cols)
    nameRow(y, Some("report-header"), Some("Header"))
    y + 1
  }

  protected def addChart(y: Int, chartOpt: Option[Node]) = {
    chartOpt match {
      case Some(chart) => {
        val chartCell = buildChartCell(chart)
        // The span is at least 1, so the chart cell is still placed when cols is 0.
        setWidget(y, 0, chartCell, math.max(1, cols))
        y + 1
      }
      case None =>
        y
    }
  }

  protected def addReportHeader(y: Int): Int = {

    val nextY = addChart(y, child(header, "chart"))

    val headers = header \ "h"
    if (headers.isEmpty) {
      nextY
    } else {
      for ((h, x) <- headers.zipWithIndex) {

        val title = textOrElse(h, "@label", "")
        // Header cell x takes column x's label info, so more h elements than columns throws.
        val colInfo = columns(x).label
        val txt = new Text(title, title, colInfo, "report-group-header")

        setWidget(nextY, x, txt)
      }

      nextY + 1
    }
  }

  // Recurses until a node has no group children and then renders its records. Each group is framed
  // by its own header and footer one level deeper, so groups directly under body are level 1 and
  // their subgroups are level 2.
  protected def addGroup(y: Int, parent: Node, groupLevel: Int): Int = {
    info("addGroup(" + y + ")")

      val groups = parent \ "group"

      if (groups.isEmpty) {
        this.addRecords(y, parent, groupLevel)
      } else {
        var nextY = y

        for (group <- groups) {
          nextY = this.addGroupHeader(nextY, group, groupLevel + 1)
          nextY = this.addGroup(nextY, group, groupLevel + 1)
          nextY = this.addGroupFooter(nextY, group, groupLevel + 1)
        }

        nextY
      }
  }

  protected def addRecords(y: Int, group: Node, groupLevel: Int): Int = {
    info("addRecords(" + y + ")")

      var first = true
      var nextY = y

      for ((r, idx) <- (group \ "r").zipWithIndex) {

        // Every 1000 records it logs progress and yields the thread.
        if (idx % 1000 == 0) {
          info("processing " + idx)
          Thread.`yield`
        }

        for ((f, x) <- (r \ "f").zipWithIndex) {
          // After the first record of a group, the leading groupLevel columns are blanked. At
          // level 2, record 0 shows all fields, and later records leave columns 0 and 1 empty.
          if (x < groupLevel && !first) {
            val txt = new Text("", "", columns(x), itemStyle(idx % itemStyle.size))
            setWidget(nextY, x, txt)
          } else {
            val value = getFieldValue(f)
            val txt = new Text(value, f.text, columns(x), itemStyle(idx % itemStyle.size))
            setWidget(nextY, x, txt)
          }
        }

        first = false
        nextY += 1
      }

      nextY
  }

  protected def addGroupHeader(y: Int, group: Node, groupLevel: Int): Int = {
    val value = textOrFail(group, "@value")
    m_Groups.push(value)

    var nextY = y

    // a header placed directly after the previous group header is skipped
    if (m_LastGroupHeaderY == y - 1 && nextY == y) {
      y
    } else {
      for (hdr <- group \ "header") {
        if (showGroupHeaderChart) {
          nextY = addChart(nextY, child(hdr, "chart"))
        }

        for ((h, x) <- (hdr \ "h").zipWithIndex) {
          val title = textOrElse(h, "@label", "")
          val colInfo = columns(x).label
          val txt = new Text(title, title, colInfo, "report-group-header")

          setWidget(nextY, x, txt)
          nameRow(nextY, Some("group-header-" + groupLevel), Some(value))
        }

        // Remembers the header row so an immediately following nested header is skipped.
        m_LastGroupHeaderY = nextY
        nextY = nextY + 1
      }

      nextY
    }
  }

  def showGroupHeaderChart(): Boolean = true
  def showGroupFooterChart(): Boolean = true

  protected def addGroupFooter(y: Int, group: Node, groupLevel: Int): Int =
    addGroupFooter(y, group, groupLevel, true)
  protected def addGroupFooter(y: Int, group: Node, groupLevel: Int, showChart: Boolean): Int = {
    val y2 = addFooter(y, group, "report-group-footer", groupLevel, showChart)
    // The pop happens after the footer is written, so the footer still sees its own group's value.
    m_Groups.pop()
    y2
  }

  protected def addReportFooter(y: Int): Int = {
    val y2 = addFooter(y, response, "report-footer", 0)
    nameRow(y, Some("report-footer"), Some("Footer"))
    y2
  }

  protected def addFooter(y: Int, group: Node, style: String, groupLevel: Int): Int =
    addFooter(y, group, style, groupLevel, true)

  protected def addFooter(y: Int, group: Node, style: String, groupLevel: Int, showChart: Boolean) = {

    var nextY = y

    for (footer <- group \ "footer") {
      for ((f, x) <- (footer \ "f").zipWithIndex) {
        // The stack top is index 0, so m_Groups(size-1-x) yields the outermost group first. After
        // pushing A then B, column 0 gets A and column 1 gets B. Columns from the stack size up to
        // groupLevel stay empty.
        if (x < m_Groups.size) {
          val groupValue = m_Groups(m_Groups.size - 1 - x)
          val txt = new Text(groupValue, groupValue, totals(x), style)
          setWidget(nextY, x, txt)
        }
        else if (x >= groupLevel) {
          val value = getFieldValue(f)
          val txt = new Text(value, f.text, totals(x), style)
          setWidget(nextY, x, txt)
        }
      }
      nextY += 1

      // The report footer always allows its chart, while group footers defer to
      // showGroupFooterChart.
      val showChartFlag = if (style == "report-footer") true else showGroupFooterChart
      if (showChart && showChartFlag) {
        nextY = addChart(nextY, child(footer, "chart"))
      }
    }

    nextY
  }

  protected def isNumeric(typeName: String) = DataType.getInstance(typeName).isNumeric

  protected def setWidget(y: Int, x: Int, txt: Text) {
    cellStructure.addCell(y + offsetY, x + offsetX, 1, 1, txt)
  }

  protected def setWidget(y: Int, x: Int, widget: AnyRef, colSpan: Int) {
    cellStructure.addCell(y + offsetY, x + offsetX, 1, colSpan, widget)
  }

  protected def nameRow(y: Int, rowType: Option[String], rowName: Option[String]) {
    val row = cellStructure.rows(y)
    row.rowType = rowType
    row.rowName = rowName
  }

  // Starts at Int.MinValue so that no real row y has y - 1 equal to it, and the first header is
  // never skipped.
  var m_LastGroupHeaderY = Int.MinValue
  var m_Groups = new mutable.Stack[String]

}
