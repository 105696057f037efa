package com.alvator.adhoc.report.export

import java.io.File

import com.alvator.adhoc.report.ReportSaver
import com.alvator.adhoc.report.style.ReportStyle
import com.alvator.cell.CellStructure
import com.alvator.pdf.PDFHelper
import com.alvator.render.RenderDetails
import com.alvator.style.PresentationConfig

class ExportPDF(val saver:ReportSaver) extends PDFHelper {

  def getDataFile(name:String):File = saver.getDataFile(name)

  val rd:RenderDetails    = saver.renderDetails

  private val defaultConfig =
    new PresentationConfig(Map("default-font" -> "Helvetica"), <none/>)

  val layout              =  ReportLayout.getInstance(rd("layout").get, saver.output)
  layout.build
  val fontSize:Int        =  rd("font-size").getOrElse("12").toInt
  val stylesheet          = ReportStyle.getInstance(rd("style").get, fontSize)
  val cellStructures      = layout.cellStructures
  val presentation        = saver.config.presentation.getOrElse("application/pdf", defaultConfig)
}
