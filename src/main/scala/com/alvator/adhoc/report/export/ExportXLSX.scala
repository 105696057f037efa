package com.alvator.adhoc.report.export

import java.io.OutputStream
import scala.collection.mutable.HashSet
import com.alvator.opc.xls.{Workbook, Col}
import com.alvator.style.PresentationConfig
import com.alvator.adhoc.report.ReportSaver
import com.alvator.adhoc.report.style.ReportStyle
import com.alvator.cell.{CellSizer, CellStructure}
import com.alvator.xlsx.XLSXHelper

class ExportXLSX(val saver : ReportSaver) extends XLSXHelper {

	val rd = saver.renderDetails

	val defaultConfig = new PresentationConfig(Map("default-font" -> "Arial"), <none/>)

	val layout = ReportLayout.getInstance(rd("layout").get, saver.output)
	layout.build

	val fontSize = rd("font-size").getOrElse("12").toInt

	override val stylesheet = ReportStyle.getInstance(rd("style").get, fontSize)

	val presentation = saver.config.presentation.getOrElse(
		"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", 
			defaultConfig)
	
	val workbook = new Workbook	

	val sheetNames = new HashSet[String]
	
	val styles = workbook.getStyles

	val cellStructures = layout.cellStructures

	def getDataFile(name : String) = saver.getDataFile(name)

	override def output(os : OutputStream) {
		val splitGroups = "true" == detail(rd("pagedGroups"))
		val splitCharts = "true" == detail(rd("pagedCharts"))
		if (splitGroups) {
			outputSplitGroups(os, splitCharts)
			return
		}
		if (splitCharts) {
			outputSplitCharts(os)
			return
		}
		super.output(os)
	}

	def outputSplitGroups(os : OutputStream, splitCharts : Boolean) {
		var sheetNo = 1
		for (cellStructure <- cellStructures) {
			// column widths are taken from the whole structure and applied to every split sheet
			val widths = CellSizer.determineWidths(cellStructure, ExportXLSXModel)
			val groupedcss = CellStructureSplitter.splitGroups(cellStructure)
			val namedcss = if (splitCharts) CellStructureSplitter.splitCharts(groupedcss) else groupedcss
			for (((name, cs), i) <- namedcss.zipWithIndex) {
				val sheet = workbook.newSheet("/xl/worksheets/sheet" + sheetNo + ".xml", name)
				sheetNo += 1
				buildRows(sheet, cs)
				for ((w, j) <- widths.zipWithIndex) if (w.value > 0) sheet.addCol(new Col(j, w.value.toInt))
			}
		}
		workbook.output(os)
	}

	def outputSplitCharts(os : OutputStream) {
		val namedcss = CellStructureSplitter.splitCharts(cellStructures.map(cs => (cs.name, cs)).toList)
		var sheetNo = 1
		for ((name, cellStructure) <- namedcss) {
			val widths = CellSizer.determineWidths(cellStructure, ExportXLSXModel)
			val sheet = workbook.newSheet("/xl/worksheets/sheet" + sheetNo + ".xml", name)
			sheetNo += 1
			buildRows(sheet, cellStructure)
			for ((w, i) <- widths.zipWithIndex) if (w.value > 0) sheet.addCol(new Col(i, w.value.toInt))
		}
		workbook.output(os)
	}

	private def dump(cs : CellStructure) : String = {
		val len = cs.rows.size
		if (len == 0) {
			"Empty CS"
		}
		else {
			"CS rows=" + len + " " + cs.rows.head.rowType
		}
	}

	private def detail(value : Option[Any]) : String = {
		value.getOrElse("").asInstanceOf[String]
	}

}
