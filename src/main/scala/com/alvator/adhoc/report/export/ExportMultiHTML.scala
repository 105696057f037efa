/*
 * Splits HTML report output into pages of a configured number of rows, repeating the last seen
 * report header and group header at the top of each new page. processRow counts rows and calls
 * addPage once the limit is reached; addPage resets the count and sends the remembered headers
 * back through processRow. After the last row, it writes pageList.js and index.html, and output
 * sends the same index HTML to a stream.
 */
package com.alvator.adhoc.report.export

import java.io.{File, OutputStream, OutputStreamWriter, PrintWriter}

import com.alvator.adhoc.DirContext
import com.alvator.adhoc.report.ReportSaver
import com.alvator.adhoc.report.export.pagedhtml.NavigationList
import com.alvator.cell.Row
import com.alvator.v2.ARM._
import com.alvator.v2.RichIO._

class ExportMultiHTML(override val saver: ReportSaver,
    override val dirCxt: DirContext) extends ExportHTML(saver, dirCxt) {
  /**
   * A value that is not a number makes toInt throw NumberFormatException.
   */
  val rowsPerPage = saver.renderDetails("rowsPerPage").getOrElse("100").toInt
  private var _rowCount   = 0

  private var reportHeaderRow: Option[Row] = None
  private var groupHeaderRow: Option[Row]  = None

  override def processRow(row:Row):Unit = {
    // With 100 rows per page, arriving at the 101st row starts a new page before that row is
    // stored.
    if (_rowCount >= rowsPerPage) {
      // a new group header replaces the remembered one, so the old one is not repeated
      if (row.rowType.exists(_ startsWith "group-header")) groupHeaderRow = None
      addPage()
    }

     row.rowType.foreach(_ match {
      case "report-header"             => reportHeaderRow = Some(row)
      case r if r startsWith "group-header" => groupHeaderRow  = Some(row)
      case _ =>
    })
    super.processRow(row)
    _rowCount += 1
  }

  override def addPage():Unit = {
    super.addPage()
    _rowCount = 0
    // repeat the remembered header rows at the top of each new page
    reportHeaderRow.foreach(processRow)
    groupHeaderRow.foreach(processRow)
  }

  override def endRows():Unit = {
    super.endRows()

    debug("output-page list")
    run { arm =>
      val pageListFile = dirCxt.getFile("pageList.js")
      val prefix       = dirCxt.getAbsoluteURL("")
      arm.manage(pageListFile.output.utf8).write(NavigationList.buildPageList(prefix, _urls.toList))
    }

    debug("output-page index.html")
    run { arm =>
      val pageListFile = dirCxt.getFile("index.html")
      arm.manage(pageListFile.output.utf8).write(NavigationList.html(dirCxt))
    }
  }

  override def output(os:OutputStream):Unit = {
    info("output-reply")

    val pw = new PrintWriter(new OutputStreamWriter(os, "UTF-8"))
    pw.println(NavigationList.html(dirCxt))
    pw.flush()
  }

  override protected def getPageFile(pageNo:Int):File = {
    val s = NavigationList.pad8(pageNo.toString)
    dirCxt.getFile(s"page$s.html")
  }
}
