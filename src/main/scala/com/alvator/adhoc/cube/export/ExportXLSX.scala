package com.alvator.adhoc.cube.export

import java.io.File

import com.alvator.adhoc.cube.CubeSaver
import com.alvator.adhoc.cube.style.CubeStyle
import com.alvator.opc.xls.{Styles => XLSStyles, _}

import com.alvator.cell.CellStructure
import com.alvator.render.RenderDetails
import com.alvator.style.PresentationConfig
import com.alvator.xlsx.XLSXHelper

class ExportXLSX (val saver: CubeSaver)
    extends XLSXHelper {

    def getDataFile(name: String): File = saver.getDataFile(name)

    val styleName = saver.renderDetails ("style") match {
        case Some (name: String) => name
        case _ => throw new IllegalArgumentException ("Missing render detail: style")
    }
    val stylesheet = CubeStyle.getInstance (styleName)
    val defaultConfig = new PresentationConfig (
        Map ("default-font" -> "Times New Roman"), <none/>)
    val presentation = defaultConfig
    val rd: RenderDetails = new RenderDetails("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")

    val workbook: Workbook = new Workbook
    val styles: XLSStyles = workbook.getStyles
    val cellStructures: List[CellStructure] = saver.layout.chartAndCells
}
