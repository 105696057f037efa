/*
 * Exports a report as nested HTML pages. Each addPage pushes the current row processor on a stack
 * and starts a child exporter writing under a numbered directory prefix; endRows finishes that
 * child and pops the previous processor back. The root begins with a placeholder processor that
 * rejects rows, and output writes a redirect page to the first page.
 */
package com.alvator.adhoc.report.export

import java.io.{File, OutputStream, OutputStreamWriter, PrintWriter}

import scala.collection.mutable.Stack

import com.alvator.adhoc.DirContext
import com.alvator.adhoc.report.ReportSaver
import com.alvator.adhoc.report.export.pagedhtml.NavigationList.pad8
import com.alvator.cell.{Row, RowProcessor}

/** Export HTML which can drill down to subsidiary reports via hyperlinks
 */
class ExportDrillDownHTML(override val saver: ReportSaver, override val dirCxt: DirContext)
    extends ExportHTML(saver, dirCxt) {
  val rpStack = new Stack[RowProcessor]
  val rowsPerPage = saver.renderDetails("rowsPerPage")
  // Placeholder, so the first addPage has something to push and endRows has something to restore.
  _currentProcessor = new NullRowProcessor

  override
  def startRows() { // first row
    dirCxt.getFile("ensureDirExists").getParentFile.mkdirs
    addPage()
  }

  override
  def addPage() {
    rpStack.push(_currentProcessor)
    val idx     = _urls.size + 1
    val file    = getPageFile(idx)
    // Splits the padded number after its fourth character, giving a two-level directory prefix for
    // the child.
    val pageNo  = pad44(idx toString)
    val childDirCxt = dirCxt.addPrefix(pageNo +"/")
    _urls      += dirCxt getURL file.getName
    _currentProcessor    =
    // Only whether rowsPerPage is present matters; its value is not read here.
    rowsPerPage match {
      case Some(n)  => new ExportMultiHTML(saver, childDirCxt)
      case None     => new ExportHTML(saver, childDirCxt)
    }
    _currentProcessor.startRows
  }

  override
  def endRows() { // last row
    _currentProcessor.endRows
    // Each endRows must follow a matching addPage, or pop fails on an empty stack.
    _currentProcessor = rpStack.pop
  }

  override
  def output(os: OutputStream) {
    info("output-reply")
    val pw          = new PrintWriter(new OutputStreamWriter(os, "UTF-8"))
    val pageOne     = saver.getAbsoluteURL("0000/0001/index.html")
    val htmlOutput  =
"""<!DOCTYPE HTML PUBLIC "-//W3C//DTD HTML 4.01 Transitional//EN">
<html>
  <head>
    <meta http-equiv="refresh" content="0;url=${p1}">
  </head>
  <body>
    This page should automatically redirect to <a href="${p1}">Page One</a>.
  </body>
</html>"""

    // Every ${p1} placeholder is replaced with the first page's absolute URL.
    pw.println(htmlOutput.replace("${p1}", pageOne))
    pw.flush
  }

  override
  protected def getPageFile(pageNo: Int): File =
    dirCxt.getFile("page"+ pad8(pageNo toString) +".html")

  private
  def pad44(s: String) = {
    val padded = pad8(s)
    padded.substring(0, 4) +"/"+ padded.substring(4)
  }

  class NullRowProcessor extends RowProcessor {
    def startRows() { // first row
    }

    /**
     * Rows arriving while no page is open end up here and fail.
     */
    def processRow(row: Row): Nothing = {
      throw new IllegalStateException("NullProcessorRow.processRow")
    }

    def endRows() { // last row
    }
  }

}
