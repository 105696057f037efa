/*
 * Gathers what an export needs and passes itself to the exporter chosen by the MIME type. Side
 * files go in a data directory keyed by dataDigest, and they are referred to by digest-relative
 * URLs.
 */
package com.alvator.adhoc.cube

import java.io.{File, IOException, OutputStream}

import com.alvator.adhoc.cube.StoreHelper._
import com.alvator.adhoc.cube.export._
import com.alvator.render.RenderDetails
import com.alvator.v2.http.RequestContext

class CubeSaver(
  val dataDigest : String,
  val renderDigest : String,
  val config : CubeConfig,
  val layout : CubeLayout,
  val renderDetails : RenderDetails,
  val cxt : RequestContext
) {
  /**
   * The data directory comes from StoreHelper.getDataDir for this context and data digest.
   */
  def getDataFile(name : String) = new File(getDataDir(cxt, dataDigest), name)
  def getDataURL(name : String) = dataDigest + "/" + name

  /**
   * Only HTML, PDF, XLSX and CSV are accepted. Any other MIME type raises an IOException before
   * anything is written.
   */
  def output(os : OutputStream) : Unit = renderDetails.mimeType match {
    case "text/html" => {
      val exporter = new ExportHTML(this)
      exporter.output(os)
    }
    case "application/pdf" => {
      val exporter = new ExportPDF(this)
      exporter.output(os)
    }
    case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" => {
      val exporter = new ExportPoiXLSX(this)
      exporter.output(os)
    }
    case "text/csv" => {
      val exporter = new ExportCSV(this)
      exporter.output(os)
    }
    case _ => throw new IOException("Unsupported mime-type: " + renderDetails.mimeType)
  }
}
