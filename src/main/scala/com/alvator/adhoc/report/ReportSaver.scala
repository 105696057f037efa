/*
 * Turns one rendered report into a downloadable file or HTML pages, choosing the exporter from the
 * render details' mime type. The data and render digests name the storage directory and the URLs
 * that exported files are served under. Exporters receive this saver and call back into it for
 * files, URLs, the parsed output and the render details.
 */
package com.alvator.adhoc.report

import _root_.java.io._

import com.alvator.adhoc.DirContext
import com.alvator.adhoc.report.export._
import com.alvator.render.RenderDetails
import com.alvator.v2.LoggingHelper
import com.alvator.v2.http.RequestContext
import scala.xml._

class ReportSaver(
   val dataDigest: String,
   val renderDigest: String,
   val config: ReportConfig,
   val renderDetails: RenderDetails,
   val reportOutput: ReportOutput,
   val cxt: RequestContext)
  extends LoggingHelper {

  //
  // Get a file in the data directory for this data digest
  //
  def getDataFile(name: String) =
    new File(StoreHelper.getDataDir(cxt, dataDigest), name)

  /**
   * Relative form, e.g. digests "d1" and "r1" with name "c.png" give "d1/r1/c.png"; getAbsoluteURL
   * prefixes the servlet path.
   */
  def getURL(name: String) = dataDigest + "/" + renderDigest + "/" + name

  def getAbsoluteURL(name: String) = cxt.servletPath + "/" + dataDigest + "/" + renderDigest + "/" + name

  /**
   * Needs reportOutput to be a FileReportOutput; any other output fails the cast with
   * ClassCastException.
   */
  def output(): Elem = XML.loadFile(reportOutput.asInstanceOf[FileReportOutput].data)

  def export(os: OutputStream) {
    info("export")
    // The match is on the exact mime-type string. An unmatched type throws IOException before the
    // completion log line.
    renderDetails.mimeType match {
      case "application/vnd.openxmlformats-officedocument.wordprocessingml.document" =>
        new ExportDOCX(this).output(os)

      case "application/pdf" =>
        new ExportPDF(this).output(os)

      case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" =>
        new ExportPoiXLSX(this).output(os)

      case "text/html" =>
        exportHTML(os)

      case "text/csv" =>
        new ExportCSV(this).output(os)

      case _ =>
        throw new IOException("Unsupported mime-type: " + renderDetails.mimeType)
    }
    info("export complete")
  }

  def exportHTML(os: OutputStream) {
    val dirCxt = new DirContext(cxt, dataDigest, renderDigest)

    // The choice is ordered: drill-down wins, then multi-page, then the single-page exporter.
    val htmlExport =
      if (isDrillDown)
        new ExportDrillDownHTML(this, dirCxt)
      else if (supportsMultiHTML)
        new ExportMultiHTML(this, dirCxt)
      else
        new ExportHTML(this, dirCxt)

    // The layout detail must be present; when it is absent, get throws
    // NoSuchElementException.
    val layout = ReportLayout2.getInstance(renderDetails("layout").get, reportOutput)
    layout.build(htmlExport)
    htmlExport.output(os)
  }

  def isDrillDown(): Boolean =
    // A "print" detail overrides everything, so a print render never uses drill-down, even with
    // the masterdetaildrill layout.
    if (renderDetails("print").isDefined) false else renderDetails("layout") == Some("masterdetaildrill")

  /**
   * Returns true exactly when "rowsPerPage" is set and "print" is not; the layout value does not
   * change the result.
   */
  def supportsMultiHTML(): Boolean =
    if (renderDetails("print").isDefined)
      false
    else
    if (renderDetails("rowsPerPage").isDefined) {
      renderDetails("layout") match {
        case _ => true
      }
    } else false
}
