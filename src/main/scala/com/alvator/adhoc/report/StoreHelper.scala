package com.alvator.adhoc.report

import com.alvator.adhoc.chart.Location
import com.alvator.adhoc.report.chart.ChartBuilder
import com.alvator.adhoc.report.export.ReportOutput
import com.alvator.adhoc.session.Store
import com.alvator.data2.DataTable
import com.alvator.render.RenderDetails
import com.alvator.v2.http._
import com.alvator.adhoc.report.export._

import com.alvator.v2.LoggingHelper

import com.alvator.arch.mime.MIMETypes
import com.alvator.v2.ARM

import java.io.File
import javax.imageio.ImageIO

object StoreHelper extends LoggingHelper {

    private def childDir(parent: File, name: String): File = {
        val child = new File(parent, name)
        val base = parent.getCanonicalFile
        if (child.getCanonicalFile.getParentFile != base)
            throw new IllegalArgumentException("Invalid digest: " + name)
        child
    }

    def getDataDir(cxt: RequestContext, dataDigest: String) =  {
        val sessionDir = Store.getSessionDir(cxt.sessionId)
        childDir(sessionDir, dataDigest)
    }

    def getRenderDir(cxt: RequestContext, dataDigest: String, renderDigest: String) = {
        val dataDir = getDataDir(cxt, dataDigest)
        childDir(dataDir, renderDigest)
    }

    def handleStore(cxt: RequestContext, reportRequest: ReportRequest):(String, String) = {
        val dataDigest = reportRequest.dataDigest
        info(s"dataDigest=${dataDigest}")

        val sessionDir = Store.getSessionDir(cxt.sessionId)
        val dir = childDir(sessionDir, dataDigest)

        if (!dir.exists) {
            dir.mkdirs()
        }

        val outputFile = new File(dir, "output.xml")

        if (outputFile.exists && !hasExpired(outputFile, reportRequest.config.timeout)) {
            info("reusing output")
        }
        else {
            val table = buildDataTable(reportRequest)
            info("validating request")
            validate(reportRequest, table)
            info("building the output")
            val rb = new ReportBuilder(cxt, table, reportRequest)

            info("storing output data")
            try {
            ARM.run{ arm =>
                val fso = arm.manage(new com.alvator.v2.xml.FileSAXOut(outputFile))
                rb.writeXML(fso)
            }

            info("storing output header")
            ARM.run { arm =>

                val headerFile = new File(dir, "output-header.xml")
                val fso = arm.manage(new com.alvator.v2.xml.FileSAXOut(headerFile))
                rb.writeHeaderXML(fso)
            }
            } catch {
                case e: Throwable =>
                    outputFile.delete()
                    throw e
            }

            info("storing charts")
            storeCharts(reportRequest.config, dir, rb)

            info("storing output complete")
        }

        val render = buildRender(cxt, reportRequest.config, dataDigest, reportRequest.renderDetails)
        (dataDigest, render)
    }

    def buildDataTable(request: ReportRequest) = {
        info("buildDataTable")
        if (request.config.datasource.ds.endsWith(".ds"))
            DataSourceHelper.buildDataTable(request)
        else
            DataSourceHelper.buildCubeTable(request)
    }

    def validate(request: ReportRequest, table: DataTable) {
        val schema = table.getSchema

        val location = request.chart.location
        if (location != Location.None) {
            if (schema.getColumnIndex(request.chart.key) < 0)
                throw new IllegalStateException("Key not found: " + request.chart.key)

            val (found, notFound) = request.chart.values.partition(n => schema.getColumnIndex(n) >= 0)
            if (notFound.nonEmpty)
                throw new IllegalStateException("Values not found: " + notFound.mkString("[",",","]"))
        }
    }

    def storeCharts(config: ReportConfig, dir: File, rb: ReportBuilder) {
        for( rc <- rb.charts ) {
            debug("storing chart image")
            val (img, _) = ChartBuilder.build(config, rc)
            ImageIO.write(img, "png", new File(dir, "chart-" + rc.id + ".png"))
        }
    }

    def buildRender(cxt: RequestContext, reportConfig: ReportConfig, dataDigest: String, rd: RenderDetails) = {
        val sessionDir = Store.getSessionDir(cxt.sessionId)
        val dir = childDir(sessionDir, dataDigest)

        val renderDigest = rd.digest
        info(s"renderDigest ${renderDigest}")

        val renderDir = childDir(dir, renderDigest)
        val renderFile = new File(renderDir, "render" + MIMETypes.getExtension(rd.mimeType))
        val renderInfo = new File(renderDir, "render.xml")

        if (!renderDir.exists) renderDir.mkdirs()

        if (renderFile.exists && !hasExpired(renderFile, reportConfig.timeout)) {
            info("reusing render")
        }
        else {
            info("rendering layout")
            val xml = <render-info>
          {rd.xml}
          </render-info>

            info("saving rendered layout")
            scala.xml.XML.save(renderInfo.getAbsolutePath, xml, "UTF-8", true, null)

            import com.alvator.v2.RichIO._
            import java.io._

            try {
            ARM.run { arm =>
                val os = arm.manage(new FileOutputStream(renderFile).buffered)

                info("exporting")
                val exporter = new ReportExporter(dataDigest, renderDigest, renderDir, cxt)

                /* load the data from cache if available */
                info("loading data")
                val output = getOutput(checkLimits(rd), cxt, dataDigest)
                info("loading data complete")

                exporter.export(reportConfig, output, os)
                info("export complete")
            }
            } catch {
                case e: Throwable =>
                    renderFile.delete()
                    throw e
            }

            info("rendering complete")
        }
        renderDigest
    }

    def checkLimits(rd: RenderDetails): Boolean = {
        val layout = rd("layout").getOrElse("block")
        val showAll = !rd("preview").isDefined && !rd("rowsPerPage").isDefined
        showAll && ReportLayout2.needsPageLimits(layout)
    }

    def getOutput(checkLimits: Boolean, cxt: RequestContext, dataDigest: String): ReportOutput = {
        val sessionDir = Store.getSessionDir(cxt.sessionId)
        val dir = childDir(sessionDir, dataDigest)
        val outputHeaderFile = new File(dir, "output-header.xml")
        new FileReportOutput(checkLimits, scala.xml.XML.loadFile(outputHeaderFile), new File(dir, "output.xml"))
    }

    def hasExpired(file: File, timeout: Int): Boolean = {
        if (timeout < 0) false
        else {
            val now = System.currentTimeMillis
            val stamp = file.lastModified
            stamp + timeout * 1000L < now
        }
    }

}
