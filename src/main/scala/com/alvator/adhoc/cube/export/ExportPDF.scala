package com.alvator.adhoc.cube.export

import java.io.File

import com.alvator.adhoc.cube.CubeSaver
import com.alvator.adhoc.cube.style.CubeStyle
import com.alvator.pdf.PDFHelper
import com.alvator.render.RenderDetails
import com.alvator.style.PresentationConfig

class ExportPDF(saver: CubeSaver)
    extends PDFHelper {

    def getDataFile(name: String): File = saver.getDataFile(name)

    val styleName = saver.renderDetails ("style") match {
        case Some (name: String) => name
        case _ => throw new IllegalArgumentException ("Missing render detail: style")
    }
    val stylesheet = CubeStyle.getInstance (styleName)
    private val defaultConfig = new PresentationConfig (
        Map ("default-font" -> "Times New Roman"), <none/>)

    val cellStructures = saver.layout.chartAndCells
    val presentation = saver.config.presentation.getOrElse("application/pdf", defaultConfig)
    val rd: RenderDetails = saver.renderDetails

}
