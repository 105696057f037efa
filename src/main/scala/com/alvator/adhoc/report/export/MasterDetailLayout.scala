/*
 * Lays out a master-detail block report from an XML response: the title and header, then either
 * one summary footer row per group or the plain records, then the report footer, and last the full
 * group detail below it. Each step takes the next free row index and returns the one after its
 * last row, so y is passed through the calls in order.
 */
package com.alvator.adhoc.report.export

import com.alvator.data2.DataType
import com.alvator.v2.XMLUtil._
import com.alvator.cell._

class MasterDetailLayout(response: scala.xml.Elem) extends BlockReportLayout(response) {
  override def build: Unit = {

    val hasGroups = !((body \ "group").isEmpty)

    var y = addReportTitle(0)
    y = addReportHeader(y)

    if (hasGroups) {
      // With groups, the master part holds only summary rows; the detailed groups are written
      // after the report footer.
      y = addGroupSummaries(y, body)
    }
    else {
      y = addRecords(y, body, 0)
    }

    y = addReportFooter(y)

    if (hasGroups) {
      y = addGroup(y, body, 0)
    }
  }

  def addGroupSummaries(y: Int, parent: scala.xml.Node): Int = {
     val groups = (parent \ "group")
     var nextY = y

     // Header labels come from the first group only; groups.head would throw on no group elements,
     // which build rules out through hasGroups.
     nextY = addSummaryHeader(nextY, groups.head, 1)

     groups.foreach { group =>
       m_Groups.push(textOrFail(group, "@value"))
       nextY = addGroupFooter(nextY, group, 1, false)
     }

     nextY
  }

  protected def addSummaryHeader(y: Int, group: scala.xml.Node, groupLevel: Int): Int = {
    val value = textOrFail(group, "@value")
    val headerCols = (header \ "column")

    var nextY = y

    (group \ "header").foreach { hdr =>
      (hdr \ "h").zipWithIndex.foreach { case (h, x) =>
        val title = textOrElse(h, "@label", "")
        val colInfo = new ColumnInfo("", DataType.STRING.getTypeName, columns(x).align, None, "")
        // The column label and the column's function are combined, e.g. label Sales with fn sum
        // gives sum(Sales).
        val label = (title, textOrElse(headerCols(x), "@fn", "") ) match {
          case ("", "") => ""
          case (text, "") => text
          case ("", fn) => fn
          case (text, fn) => fn + "(" + text + ")"
        }
        val txt = new Text(title, label, colInfo, "report-group-header")

        setWidget(nextY, x, txt)

        nameRow(nextY , Some("summary-header-" + groupLevel), Some(value))
      }
      nextY += 1
    }
    nextY
  }

  override protected def addReportFooter(y: Int): Int = {
    m_Groups.push("Overall")
    val y2 = addFooter(y, response, "report-footer", 0)
    // The name goes on the first footer row, y, not on y2, which is the row after the footer.
    nameRow(y , Some("summary-footer"), Some("Footer"))
    m_Groups.pop
    y2
  }
}
