package com.alvator.adhoc.cube

import java.io.File
import java.io.OutputStream

import scala.xml.XML

import com.alvator.arch.mime.MIMETypes
import com.alvator.render.ExportHelper
import com.alvator.render.RenderDetails
import com.alvator.template.ErrorHTML
import com.alvator.template.InformationHTML
import com.alvator.v2.ARM
import com.alvator.v2.LoggingHelper
import com.alvator.v2.RichIO._
import com.alvator.v2.http.HttpRequestContext
import com.alvator.v2.http.HtmlHelper
import com.alvator.v2.http.RequestContext
import com.alvator.v2.repository.FileObject

class CubeExporter(val renderDir: File, val cxt: RequestContext) extends HtmlHelper with LoggingHelper {

	def export(): Unit = renderDetails("export-mode") match {
		case Some("repository") => exportToRepository()
		case Some("mail")       => exportAsMail
		case _                  => exportToBrowser()
	}

	def exportToBrowser(): Unit = {
		info("exportToBrowser")
		try {
			val httpcxt = cxt.asInstanceOf[HttpRequestContext]
			val filename = ExportHelper.buildFilename(cxt.path, renderDetails.mimeType)
			httpcxt.response.setContentType(renderDetails.mimeType)
			if (renderDetails.mimeType == "text/html")
				httpcxt.response.setCharacterEncoding("UTF-8")
			httpcxt.response.addHeader("Content-Disposition", s"""inline; filename="$filename"""")
			ARM.run { arm =>
				val os = arm manage httpcxt.response.getOutputStream()
				debug("exportToBrowser: stream opened")
				output(os)
			}
			debug("exportToBrowser: stream closed")
		}
		catch {
			case _: Throwable => warn("Can't send response to browser (browser probably closed connection)")
		}
	}

	def exportToRepository(): Unit = {
		info("exportToRepository")
		val fo = ExportHelper.getRepositoryFO(renderDetails, cxt)
		if (fo != null) {
			val lock = fo.lock()
			try {
				ARM.run { arm =>
					val os = arm.manage(fo.getOutputStream(lock))
					output(os)
				}
				if (cxt.isHttp)
					cxt.sendHTML(InformationHTML.build(<span>Cube saved to <a href={link(fo)}>{ safeOutput(fo.getPath) }</a></span>))
				else
					cxt.sendText("Cube saved to " + fo.getPath)
			}
			catch {
				case t: Throwable =>
					t.printStackTrace
					cxt.sendHTML(ErrorHTML.build(t.getMessage))
			}
			finally {
				lock.releaseLock()
			}
		}
	}

	def exportAsMail: Unit = {
		info("exportAsMail")
		try {
			val os = ExportHelper.getMailOutputStream(renderDetails, cxt)
			if (os != null) {
				ARM.run { arm =>
					arm manage os
					output(os)
				}
				val to = renderDetails("to").getOrElse("").trim
				val cc = renderDetails("cc").getOrElse("").trim
				val msg1 = s"""Cube sent to: "$to""""
				val msg = if (cc.length > 0) s"""$msg1 cc: "$cc"""" else msg1
				if (cxt.isHttp)
					cxt.sendHTML(InformationHTML.build(msg))
				else
					cxt.sendText(msg)
			}
		}
		catch {
			case t: Throwable =>
				t.printStackTrace
				cxt.sendHTML(ErrorHTML.build(t.getMessage))
		}
	}

	private def output(os: OutputStream): Unit = {
		val mimeType = renderDetails.mimeType
		val renderFile = new File(renderDir, "render" + MIMETypes.getExtension(mimeType))
		ARM.run { arm =>
			val is = arm manage renderFile.input.buffered
			debug(s"cube size is ${ renderFile.length } bytes")
			is copyTo os
		}
	}

	private def getRenderDetails: RenderDetails = {
		val renderInfo = new File(renderDir, "render.xml")
		val xml = XML.loadFile(renderInfo.getAbsolutePath)
		val renderDetails = (xml \ "render-details")(0)
		RenderDetails.build(renderDetails)
	}

	private def link(fo: FileObject) = s"/repository${ fo.getPath }"

	val renderDetails = getRenderDetails
}
