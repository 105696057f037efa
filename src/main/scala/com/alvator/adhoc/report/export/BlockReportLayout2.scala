/*
 * Lays out a report as a flat sequence of rows handed to a RowProcessor: a title row, an optional
 * chart and column-title row from the output's header, rows produced while pulling the data XML,
 * then footer rows. build brackets all of it between startRows and endRows, and processXMLData
 * dispatches group, header, r and footer elements to the add methods. A stack of open group
 * values, pushed and popped as group elements start and end, controls how records blank repeated
 * group columns and how footers fill their leading cells. Every row passes through processRow,
 * which remembers whether the last row was a numbered group header.
 */
package com.alvator.adhoc.report.export

import com.alvator.cell._
import com.alvator.data2._
import com.alvator.v2._

import scala.collection.mutable.Stack
import scala.xml.Node
import scala.xml.pull._

class BlockReportLayout2(val ro: ReportOutput) extends ReportLayout2 with LoggingHelper {

  info("init")
  /**
   * True when the last emitted row had a type starting with "group-header-"; only processRow sets
   * it.
   */
  protected var m_LastGroupHeader = false
  /**
   * Values of the currently open groups, innermost on top; its size is the nesting depth.
   */
  protected var m_Groups: Stack[String] = new Stack[String]

  def showReportHeaderChart() = true
  def showGroupHeaderChart() = true
  def showGroupFooterChart() = true
  def showReportFooterChart() = true

  /**
   * Assigned by build, so the add methods only work once build has started.
   */
  protected var m_RowProcessor: RowProcessor = null

  protected def getColCount() =
    ro.colCount

  lazy val cols = getColCount

  def build(rp: RowProcessor) = {
    m_RowProcessor = rp
    info("build")

    m_RowProcessor.startRows()
    try {
      // With zero columns no rows are emitted, but startRows and endRows still both run.
      if (cols > 0) {
        addReportTitle
        addReportHeader
        ro.withData(er => {
          processXMLData(new XMLWalker(er))
        })
        addReportFooter
      }
    } finally {
      // In a finally block, so endRows runs even when the layout throws.
      m_RowProcessor.endRows()
    }
  }

  def processXMLData(walker: XMLWalker) = {
    var recIdx = 0
    while (walker.hasNext) {
      walker.next match {
        case EvElemStart(null, "group", atts, _) ⇒
          val value = walker.attributeOrFail("value")
          pushGroup(value)
          // Resetting per group makes each group's first record show its group values and restarts
          // the even/odd striping.
          recIdx = 0
        case EvElemStart(null, "header", atts, _) ⇒
          // Header and footer elements outside any group are skipped; report-level ones come from
          // ro.header and ro.footer.
          if (m_Groups.size > 0) addGroupHeader(walker)
        case EvElemStart(null, "r", atts, _) ⇒
          addRecord(walker, recIdx)
          recIdx += 1
        case EvElemStart(null, "footer", atts, _) ⇒
          if (m_Groups.size > 0) addGroupFooter(walker)
        case EvElemEnd(null, "group") ⇒
          popGroup
        case _ ⇒
      }
    }
  }

  // keep track of last group row header
  def processRow(row: Row): Unit = {
    row.rowType match {
      // The report column-title row is typed "group-header" with no suffix, so it clears the flag.
      case Some(header) if header.startsWith("group-header-") ⇒ m_LastGroupHeader = true
      case _ ⇒ m_LastGroupHeader = false
    }
    m_RowProcessor.processRow(row)
  }

  def emptyRow = {
    val array = new Array[Cell](cols)

    for (i <- 0 until cols) {
      array(i) = NullCell
    }
    new Row(array)
  }

  val labelColInfo = new ColumnInfo("", DataType.STRING.getTypeName(), "left", None, "")

  def addReportTitle() = {
    val row = emptyRow
    row.addCell(0, new Text(ro.title, ro.title, labelColInfo, "report-header"), row.cells.length)

    row.rowType = Some("report-header")
    row.rowName = Some("Header")

    processRow(row)
  }

  def addChart(walker: XMLWalker): Unit =
    if (walker.label == Some("chart")) {
      val chart = walker.xmlTree.head
      val row = emptyRow
      val chartCell = buildChartCell(chart)
      // The chart spans all columns; math.max keeps the span at least 1 when cols is 0.
      row.addCell(0, chartCell, math.max(1, cols))
      processRow(row)
    }

  def addChart(optChart: Option[Node]): Unit =
    optChart.foreach { chart ⇒
      val row = emptyRow
      val chartCell = buildChartCell(chart)
      row.addCell(0, chartCell, math.max(1, cols))
      processRow(row)
    }

  def addReportHeader() = {
    if (showReportHeaderChart) addChart(XMLUtil.child(ro.header, "chart"))

    val headers = ro.header \ "h"

    if (!headers.isEmpty) {
      val row = emptyRow

      // add column titles
      for ((h, x) <- headers.zipWithIndex) {
        val title = XMLUtil.textOrElse(h, "@label", "")

        val colInfo = ro.columns(x).label
        val txt = new Text(title, title, colInfo, "report-group-header")
        row.addCell(x, txt)
      }

      row.rowType = Some("group-header")
      row.rowName = Some("Header")

      processRow(row)
    }
  }

  protected val itemStyle = Array("report-item-even", "report-item-odd")
  def addRecord(walker: XMLWalker, recIdx: Int) = {
    walker.assertLabelIs("r")

    // Logs progress at records 0, 1000, 2000 and so on within a group.
    if (recIdx % 1000 == 0) {
      info(s"processing $recIdx")
    }

    val r = walker.xmlTree
    val row = emptyRow
    for ((f, x) <- (r \ "f") zipWithIndex) {
      // At depth 2, records after a group's first get blank text in columns 0 and 1, so group
      // values appear once per group.
      if (x < m_Groups.size && recIdx != 0) {
        val txt = new Text("", "", ro.columns(x), itemStyle(recIdx % itemStyle.length))
        row.addCell(x, txt)
      } else {
        val value = getFieldValue(f)
        val txt = new Text(value, f.text, ro.columns(x), itemStyle(recIdx % itemStyle.length))
        row.addCell(x, txt)
      }
    }
    processRow(row)
  }

  def addGroupHeader(walker: XMLWalker) = {
    walker.assertLabelIs("header")

    val hdr = walker.xmlTree.head
    if (showGroupHeaderChart) addChart(XMLUtil.child(hdr, "chart"))

    // Skips the titles when the previous row was already a group header, so groups opening
    // together show one title row.
    if (!m_LastGroupHeader) {
      val row = emptyRow

      for ((h, x) <- (hdr \ "h") zipWithIndex) {
        val title = XMLUtil.textOrElse(h, "@label", "")

        val colInfo = ro.columns(x).label
        val txt = new Text(title, title, colInfo, "report-group-header")
        row.addCell(x, txt)
      }

      // At depth 2 this gives "group-header-2", named after the innermost group value.
      row.rowType = Some(s"group-header-${m_Groups.size}")
      row.rowName = Some(m_Groups.top)

      processRow(row)
    }
  }

  def addGroupFooter(walker: XMLWalker) = {
    walker.assertLabelIs("footer")
    val footer = walker.xmlTree.head
    addFooter(footer, "report-group-footer")

    if (showGroupFooterChart) addChart(XMLUtil.child(footer, "chart"))
  }

  def addReportFooter() = {
    addFooter(ro.footer, "report-footer")
    if (showReportFooterChart) addChart(XMLUtil.child(ro.footer, "chart"))
  }

  def addFooter(footer: Node, style: String) = {
    val row = emptyRow
    for ((f, x) <- (footer \ "f") zipWithIndex) {
      val sz = m_Groups.size
      if (x < sz) {
        // Stack index 0 is the top, so after pushing "A" then "B", column 0 gets "A" and column 1
        // gets "B".
        val txt = new Text(m_Groups(sz - x - 1), m_Groups(sz - x - 1), ro.totals(x), style)
        row.addCell(x, txt)
      } else if (x >= m_Groups.size) {
        val value = getFieldValue(f)
        val txt = new Text(value, f.text, ro.totals(x), style)
        row.addCell(x, txt)
      }
    }

    // Group footers run before their group is popped, so only the report footer gets this type and
    // name.
    if (m_Groups.isEmpty) {
      row.rowType = Some("report-footer")
      row.rowName = Some("Footer")
    }

    processRow(row)
  }

  def pushGroup(value: String): Unit = m_Groups.push(value)

  def popGroup(): Unit = m_Groups.pop()
  def isNumeric(typeName: String): Boolean =
    DataType.getInstance(typeName).isNumeric
}
