/*
 * Renders a master-detail report row by row into a RowProcessor. A master pass writes the title,
 * header, group summaries and footer, then a detail pass walks the same data again for the header,
 * records and footer. Both passes share the one processor. startRows and endRows bracket
 * everything, and endRows runs even if a pass throws. With no columns, only the start and end
 * calls are made.
 */
package com.alvator.adhoc.report.export

import com.alvator.cell._
import com.alvator.data2.DataType
import com.alvator.v2.LoggingHelper
import com.alvator.v2.XMLUtil._

class MasterDetailLayout2(val ro:ReportOutput) extends ReportLayout2 with LoggingHelper {
  override def build(rp:RowProcessor): Unit = {
    info("build")
    rp.startRows
    try {
      if (ro.colCount > 0) {
        val master = new MasterLayout(rp, ro)
        val detail = new DetailLayout(rp, ro)

        master.addReportTitle
        master.addReportHeader
        // The data is walked twice, once per pass, each time through a new XMLWalker.
        ro.withData { er => master.processXMLData(new XMLWalker(er)) }
        master.addReportFooter

        detail.addReportHeader
        ro.withData { er => detail.processXMLData(new XMLWalker(er)) }
        detail.addReportFooter
      }
    }
    finally rp.endRows
  }

  class MasterLayout(rp: RowProcessor, ro: ReportOutput) extends SummaryLayout2(ro) {
    m_RowProcessor = rp

    // only the first group header is shown in the master summary
    private var shownHeader: Boolean = false
    override def addGroupHeader(walker:XMLWalker) : Unit = {
      walker.assertLabelIs("header")
      // Later group headers are skipped, so the master part gets one header row however many
      // groups occur.
      if (shownHeader) return
      shownHeader = true

      val hdr = walker.xmlTree().head
      if (!m_LastGroupHeader) {
        val headerCols = (ro.header \ "column")
        val row = emptyRow

        (hdr \ "h").zipWithIndex.foreach { case (h, x) =>
          val title = textOrElse(h, "@label", "")
          val colInfo = new ColumnInfo("", DataType.STRING.getTypeName, ro.columns(x).align, None, "")
          val label = (title, textOrElse(headerCols(x), "@fn", "")) match {
            case ("", "") => ""
            case (text: String, "") => text
            case ("", fn: String) => fn
            case (text, fn) => fn + "(" + text + ")"
          }
          val txt = new Text(title, label, colInfo, "report-group-header")

          row.addCell(x, txt)
        }

        // The row type carries the group depth, e.g. group-header-1 with one group on the stack;
        // the row name is the group pushed last.
        row.rowType = Some("group-header-" + m_Groups.size)
        row.rowName = Some(m_Groups.top)
        processRow(row)
      }
    }

    override def addReportFooter(): Unit = {
      // Overall is the group name while the footer is written, then popped so the stack is as
      // before.
      m_Groups.push("Overall")
      super.addReportFooter()
      m_Groups.pop
    }
  }

  class DetailLayout(rp: RowProcessor, ro: ReportOutput) extends BlockReportLayout2(ro) {
    m_RowProcessor = rp
    /**
     * Header and footer charts are left out of the detail pass.
     */
    override def showReportHeaderChart() = false
    override def showReportFooterChart() = false
  }
}
