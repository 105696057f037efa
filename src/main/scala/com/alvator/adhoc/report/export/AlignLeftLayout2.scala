/*
 * Lays out a grouped report in which the grouping columns are dropped from the grid, and each
 * group's value appears instead as a left-aligned header row spanning the table. Group headers,
 * records and footers each become a row built from the walker's XML, with field index x placed in
 * cell x - groupCount, before being handed to processRow.
 */
package com.alvator.adhoc.report.export

import com.alvator.cell.{ColumnInfo, Row, Text}
import com.alvator.v2.XMLUtil

class AlignLeftLayout2(ro : ReportOutput) extends 
BlockReportLayout2(ro) {
  /**
   * Grouping columns are not shown as columns, so 7 columns with 2 groups give 5.
   */
  override protected def getColCount(): Int = ro.colCount - ro.groupCount
  
  def preRowColInfo(name : String) = 
    new ColumnInfo(name, "String", "left", None, "", None)
  
  override def addGroupHeader(walker : XMLWalker) {
    walker.assertLabelIs("header")
    val hdr = walker.xmlTree().head
    // Picks the h element for the current nesting depth; with two open groups, that is the second
    // h.
    val currH = (hdr \ "h").drop(m_Groups.size - 1).head
    val preRow = emptyRow
    val name = XMLUtil.textOrElse(currH, "@label", "")
    val title = name + " : " + m_Groups(0)
    val txt = new Text(title, title, preRowColInfo(name), 
                                 "report-group-header")
    // The title cell spans every visible column, and at least one even when cols is zero.
    preRow.addCell(0, txt, math.max(1, cols))
    processRow(preRow)
    addChart(XMLUtil.child(hdr, "chart"))
    // The row of column labels is emitted only at the innermost group level.
    if (m_Groups.size == ro.groupCount) {
      val row = emptyRow
      (hdr \ "h").zipWithIndex.foreach { case (h, x) =>
      if (x >= ro.groupCount) {
        val title = XMLUtil.textOrElse(h, "@label", "")
        val colInfo = ro.columns(x).label
        val txt = new Text(title, title, colInfo, "report-group-header")
        row.addCell(x - ro.groupCount, txt)
      }}
      row.rowType = Some("group-header-" + m_Groups.size) 
      row.rowName = Some(m_Groups.top)
      processRow(row)
    }
  }
    
  override def addRecord(walker : XMLWalker, recIdx : Int) {
    walker.assertLabelIs("r")
    // Logs progress every 1000 records and skips record 0.
    if (recIdx > 0 && recIdx % 1000 == 0) info("processing " + recIdx)
    val r = walker.xmlTree()
    val row = emptyRow
    (r \ "f").zipWithIndex.foreach { case (f, x) =>
    if (x >= ro.groupCount) {
      val value = getFieldValue(f)
      // Row styles cycle through itemStyle by record index.
      val txt = new Text(value, f.text,
                                   ro.columns(x), itemStyle(recIdx % itemStyle.length))
      row.addCell(x - ro.groupCount, txt)
    }}
    processRow(row)
  }
  
  override def addFooter(footer : xml.Node, style : String) {
    val row = emptyRow
    var hasValue = false
    (footer \ "f").zipWithIndex.foreach { case (f, x) =>
    m_Groups.size
    if (x >= ro.groupCount) {
      val value = getFieldValue(f)
      // Records whether any shown footer field has text, so an all-empty footer yields no row.
      if (value.length > 0 && ! hasValue) hasValue = true
      val txt = new Text(value, f.text,
                                   ro.totals(x), style)
      row.addCell(x - ro.groupCount, txt)
    }}
    // With no groups open, this footer is the report's grand total.
    if (m_Groups.isEmpty) {
      row.rowType = Some("report-footer")
      row.rowName = Some("Footer")
    }
    if (hasValue) processRow(row)
  }   
}
