package com.alvator.adhoc.report

import java.io._

import com.alvator.adhoc.report.export.ReportOutput
import com.alvator.arch.mime._
import com.alvator.render.{ExportHelper, RenderDetails}
import com.alvator.template._
import com.alvator.v2._
import com.alvator.v2.http._
import com.alvator.v2.repository._
import com.alvator.arch.mime.MIMETypes

import scala.xml.{Elem, XML}
import ARM._
import RichIO._

class ReportExporter(val dataDigest: String,
                     val renderDigest: String,
                     val renderDir: File,
                     val cxt: RequestContext) extends LoggingHelper {

    val renderDetails: RenderDetails = getRenderDetails

    def export: Unit = {
        renderDetails("export-mode") match {
            case Some("repository") => exportToRepository
            case Some("mail") => exportAsMail
            case _ => exportToBrowser
        }
    }

    def exportToBrowser: Unit = {
        require(cxt.isInstanceOf[HttpRequestContext])
        info(s"exportToBrowser")
        try {
            val httpcxt = cxt.asInstanceOf[HttpRequestContext]
            val filename = ExportHelper.buildFilename(cxt.path, renderDetails.mimeType)
            httpcxt.response.setContentType(renderDetails.mimeType)
            httpcxt.response.addHeader("Content-Disposition", s"""inline; filename="$filename"""")
            run { arm =>
                val os = arm manage httpcxt.response.getOutputStream
                output(os)
            }
        } catch {
            case e: Exception => warn("Can't send response to browser (browser probably closed connection)")
        }
    }

    def exportToRepository: Unit = {
        info(s"exportToRepository")
        val fo = ExportHelper.getRepositoryFO(renderDetails, cxt)
        if (fo != null) {
            info("Writing to repository: " + fo.getPath)
            val lock = fo.lock
            try {
                run { arm =>
                    val os = arm manage fo.getOutputStream(lock)
                    output(os)
                }
                if (cxt.isHttp) {
                    cxt sendHTML InformationHTML.build(<span>Report saved to <a href={link(fo)}>{fo.getPath}</a></span>)
                }
                else {
                    cxt sendText("Report saved to " + fo.getPath)
                }
            }
            catch {
                case e: Throwable =>
                    e.printStackTrace()
                    cxt sendHTML ErrorHTML.build(e.getMessage)
            }
            finally {
                lock.releaseLock()
            }
        } else {
            warn("Can't prepare file object")
        }
    }

    def exportAsMail: Unit = {
        info(s"exportAsMail")
        try {
            val os = ExportHelper.getMailOutputStream(renderDetails, cxt)
            if (os != null) {
                run { arm =>
                    arm manage os
                    output(os)
                }
                val to = renderDetails("to").getOrElse("").trim
                val cc = renderDetails("cc").getOrElse("").trim
                val msg1 = s"""Report sent to: "$to""""
                val msg = if (cc.length > 0) msg1 + s""" cc: "$cc"""" else msg1
                if (cxt.isHttp)
                    cxt sendHTML InformationHTML.build(msg)
                else
                    cxt.sendText(msg)
            }
        } catch {
            case e: Throwable =>
                e.printStackTrace()
                cxt sendHTML ErrorHTML.build(e.getMessage)
        }
    }

    def export(config: ReportConfig, reportOutput: ReportOutput, os: OutputStream): Unit = {
        new ReportSaver(dataDigest, renderDigest, config, renderDetails, reportOutput, cxt).export(os)
    }

    // Reads the render details stored in render.xml inside the render directory
    private def getRenderDetails = {
        val renderInfo = new File(renderDir, "render.xml")
        val xml: Elem = XML.loadFile(renderInfo.getAbsolutePath)
        RenderDetails.build((xml \ "render-details")(0))
    }

    private def output(os: OutputStream): Unit = {
        try {
            val mimeType = renderDetails.mimeType
            val renderFile = new File(renderDir, "render" + MIMETypes.getExtension(mimeType))
            run { arm =>
                val is = arm manage renderFile.input.buffered
                is copyTo os
            }
        }
        catch {
            case ex: Exception =>
                info("user didn't wait for reply: " + ex)
                throw ex
        }
    }

    private def link(fo: FileObject): String = "/repository" + fo.getPath
}
