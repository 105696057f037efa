/*
 * Lays out one level of a drill-down report. Each method turns the report output, or the current
 * XML element of a walker, into a Row and hands it to the RowProcessor at once. A layout whose
 * parents cover every group column is a leaf and shows only field columns; otherwise a leading
 * column holds the group label. addGroupFooter emits its footer and chart rows but returns the
 * summary row to its caller instead of emitting it. childLayout makes deeper layouts that share
 * the same output, top group and processor.
 */
package com.alvator.adhoc.report.export.drill

import scala.xml.{Node, NodeSeq}
import com.alvator.adhoc.report.export._
import com.alvator.cell._
import com.alvator.data2._
import com.alvator.v2.LoggingHelper
import com.alvator.v2.XMLUtil._



case class GroupInfo(path: String, value: String)

class DrillLayout(val ro: ReportOutput,
  val top: GroupInfo,
  val parents: List[GroupInfo],
  val summaryIdx: Int,
  val rp: RowProcessor)
  extends ReportLayout2 with LoggingHelper {
  val depth = parents.size
  /**
   * Columns after the leading group columns; for example, 5 columns with 2 groups gives 3.
   */
  val fieldCols = ro.colCount - ro.groupCount
  val leaf = ro.groupCount == parents.size
  /**
   * A non-leaf layout adds one label column, so 5 columns, 2 groups and 1 parent give cols = 4.
   */
  val cols = fieldCols + (if (leaf) 0 else 1)
  /**
   * Equals parents.size, the index of the group column one level below the current path.
   */
  val groupCol = math.max(0, parents.size)
  val labelColInfo = new ColumnInfo("", DataType.STRING.getTypeName, "left", None, "")
  /**
   * Handed to each child as its summaryIdx and then incremented, so the summaries of successive
   * children alternate between even and odd styles.
   */
  var childSummaryIdx = 0
  protected val itemStyle = Array("report-item-even", "report-item-odd")
  def fieldColIndexes = ro.groupCount until ro.colCount

  def build(rp: RowProcessor): Unit = {}

  // the child layout drills one group deeper, appending gi to the parent path
  def childLayout(gi: GroupInfo) = {
    val layout = new DrillLayout(ro, top, parents ::: List(gi), childSummaryIdx, rp)
    childSummaryIdx = childSummaryIdx + 1
    layout
  }

  def emptyRow(): Row = emptyRow(cols)
  /**
   * Every slot starts as NullCell, so columns that are never filled hold no null.
   */
  def emptyRow(sz: Int): Row = {
    val array = new Array[Cell](sz)
    (0 until sz).foreach { i => array(i) = NullCell }
    new Row(array)
  }
  def processRow(row: Row) = rp.processRow(row)

  def addTopReportTitle(): Unit = { // top report title
    val colInfo = new ColumnInfo("", DataType.STRING.getTypeName, "left", None, "")
    val spans = List(new Span(ro.title))
    val row = emptyRow()
    // The title cell spans the full row width.
    row.addCell(0, new SpannedText(spans, "report-header"), row.cells.length)
    row.rowType = Some("report-header")
    row.rowName = Some("Header")
    processRow(row)
  }

  def addReportTitle(): Unit = { // link to top report from breadcrumbs
    val spans = buildActionSpan(top) :: buildTitleSpans(parents)
    val row = emptyRow()
    row.addCell(0, new SpannedText(spans, "report-header"), row.cells.length)
    row.rowType = Some("report-header")
    row.rowName = Some("Header")
    processRow(row)
  }

  /**
   * Every parent except the last becomes a link, and the last is plain text; parents [a, b] give "
   * : ", link a, " : ", "b".
   */
  def buildTitleSpans(parents: List[GroupInfo]): List[Span] = parents match {
    case p :: Nil ⇒ List(new Span(" : "), new Span(p.value))
    case p :: ps ⇒ new Span(" : ") :: buildActionSpan(p) :: buildTitleSpans(ps)
    case Nil ⇒ List()
  }

  def addReportHeader(): Unit = {
    addChart(child(ro.header, "chart"))

    val headers = ro.header \ "column"
    if (!headers.isEmpty) {
      val row = emptyRow()
      var x = 0
      // The label column's header is read from the node at groupCol, the next group level down.
      if (!leaf && ro.groupCount > 0) {
        row.addCell(x, headerCell(headers, groupCol, "@name"))
        x = x + 1
      }
      fieldColIndexes.foreach { col =>
        row.addCell(x, headerCell(headers, col, "@name"))
        x = x + 1
      }
      row.rowType = Some("group-header")
      row.rowName = Some("Header")
      processRow(row)
    }
  }

  def headerCell(headers: NodeSeq, col: Int, attr: String): Text = {
    // headers(col) throws if there are fewer than col + 1 nodes.
    val title = textOrElse(headers(col), attr, "")
    val colInfo = ro.columns(col).label
    new Text(title, title, colInfo, "report-group-header")
  }

  def addGroupHeader(walker: XMLWalker): Unit = {
    walker.assertLabelIs("header")
    val hdr = walker.xmlTree().head
    addChart(child(hdr, "chart"))

    val row = emptyRow()
    var x = 0
    val hs = hdr \ "h"
    if (!leaf && ro.groupCount > 0) {
      row.addCell(x, headerCell(hs, groupCol, "@label"))
      x = x + 1
    }
    fieldColIndexes.foreach { col =>
      row.addCell(x, headerCell(hs, col, "@label"))
      x = x + 1
    }
    row.rowType = Some("group-header")
    // parents.last throws on an empty list, so group headers need at least one parent.
    row.rowName = Some(parents.last.value)
    processRow(row)
  }

  def addRecord(walker: XMLWalker, recIdx: Int): Unit = {
    walker.assertLabelIs("r")
    // Logs at records 0, 1000, 2000 and so on.
    if (recIdx % 1000 == 0) info("processing " + recIdx)
    val r = walker.xmlTree()
    val row = emptyRow()
    // Group fields are dropped, so cell x takes its column info from index x + groupCount.
    val fields = (r \ "f").toList.drop(ro.groupCount)
    fields.zipWithIndex.foreach {
      case (f, x) ⇒
        val v = getFieldValue(f)
        // Style alternates with record parity: even records get the first style, odd records the
        // second.
        val txt = new Text(v, f.text, ro.columns(x + ro.groupCount), itemStyle(recIdx % itemStyle.length))
        row.addCell(x, txt)
    }
    processRow(row)
  }

  def addGroupFooter(walker: XMLWalker): Option[Row] = {
    walker.assertLabelIs("footer")
    val footer = walker.xmlTree().head
    addFooter(footer, "report-group-footer")
    addChart(child(footer, "chart"))
    val style = itemStyle(summaryIdx % itemStyle.length)
    // The style alternates by the index this layout was given when its parent created it.
    Some(buildSummary(footer, style))
  }

  def addReportFooter(): Unit = {
    addFooter(ro.footer, "report-footer")
    addChart(child(ro.footer, "chart"))
  }

  def addFooter(footer: Node, style: String): Unit = {
    val row = emptyRow()
    var x = 0

    val fs = footer \ "f"
    if (!leaf && ro.groupCount > 0) {
      if (parents.size > 0) {
        // With groupCol equal to parents.size, this is the last parent: its value is shown with
        // that group column's totals info.
        val parentCol = math.max(groupCol - 1, 0)
        val txt = new Text(parents(parentCol).value, parents(parentCol).value, ro.totals(parentCol), style)
        row.addCell(x, txt)
      } else {
        row.addCell(x, new Text("", "", labelColInfo, style))
      }
      x = x + 1
    }
    fieldColIndexes.foreach { col =>
      val v = getFieldValue(fs(col))
      val txt = new Text(v, fs(col).text, ro.totals(col), style)
      row.addCell(x, txt)
      x = x + 1
    }
    // Only the top-level footer is typed as the report footer.
    if (parents.isEmpty) {
      row.rowType = Some("report-footer")
      row.rowName = Some("Footer")
    }
    processRow(row)
  }

  def buildSummary(footer: Node, style: String): Row = {
    val fs = footer \ "f"
    // Summary rows always keep the label column, whether or not the layout is a leaf.
    val row = emptyRow(1 + fieldCols)
    var x = 0
    if (parents.size > 0) {
      val parentCol = math.max(groupCol - 1, 0)
      val txt = new Text(parents(parentCol).value, parents(parentCol).value, ro.totals(parentCol), style) with Action
      // Clicking the label navigates to the path of the last parent.
      txt.setScript("changeUrl(\"" + jsEscape(parents(parentCol).path) + "\")")
      row.addCell(x, txt)
    } else {
      row.addCell(x, new Text("", "", labelColInfo, style))
    }
    x = x + 1
    fieldColIndexes.foreach { col =>
      val v = getFieldValue(fs(col))
      val txt = new Text(v, fs(col).text, ro.totals(col), style)
      row.addCell(x, txt)
      x = x + 1
    }
    row
  }

  def addChart(optChart: Option[Node]): Unit = optChart.foreach { chart =>
    val row = emptyRow()
    val chartCell = buildChartCell(chart)
    // The chart spans at least one column, even when cols is 0.
    row.addCell(0, chartCell, math.max(1, cols))
    processRow(row)
  }

  private def buildActionSpan(gi: GroupInfo): Span with Action = {
    val span = new Span(gi.value) with Action
    span.setScript("changeUrl(\"" + jsEscape(gi.path) + "\")")
    span
  }

  private def jsEscape(s: String): String = s.flatMap { c =>
    if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "/_-.,:=?".indexOf(c) >= 0) c.toString
    else "\\u%04x".format(c.toInt)
  }
}
