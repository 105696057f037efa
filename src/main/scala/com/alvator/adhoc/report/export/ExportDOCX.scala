package com.alvator.adhoc.report.export

import com.alvator.adhoc.report.ReportSaver
import com.alvator.adhoc.report.export.ReportLayout.getInstance
import com.alvator.adhoc.report.style.ReportStyle
import com.alvator.cell.CellStructure
import com.alvator.docx.DOCXHelper
import com.alvator.opc.doc._
import com.alvator.style.PresentationConfig

class ExportDOCX(val saver: ReportSaver) extends DOCXHelper {
  def getDataFile(name: String) = saver.getDataFile(name)

  val rd                = saver.renderDetails
  val defaultConfig     = new PresentationConfig(Map("default-font" -> "Arial"), <none/>)
  val layout            = getInstance(rd("layout").get, saver.output())
  layout.build
  val fontSize          = rd("font-size") getOrElse "12" toInt
  val stylesheet        = ReportStyle.getInstance(rd("style").get, fontSize)
  val presentation      = saver.config.presentation getOrElse
                           ("application/vnd.openxmlformats-officedocument.wordprocessingml.document", defaultConfig)
  val document          = new Document
  val cellStructures    = layout.cellStructures
  val title             = saver.config.title

  private def dump(cs: CellStructure) = cs.rows.size match {
    case 0 => "Empty CS"
    case n => "CS rows=" + n + " " + cs.rows.head.rowType
  }

  private def detail(value: Option[Any]): String = (value getOrElse "").asInstanceOf[String]

}
