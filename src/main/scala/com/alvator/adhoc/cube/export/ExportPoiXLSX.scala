package com.alvator.adhoc.cube.export

import java.io.File

import com.alvator.adhoc.cube.CubeSaver
import com.alvator.adhoc.cube.style.CubeStyle
import org.apache.poi.xssf.usermodel.{ XSSFWorkbook }

import com.alvator.cell.CellStructure
import com.alvator.style.PresentationConfig
import com.alvator.xlsx.UniqueNames
import com.alvator.xlsx.XLSXPoiHelper

class ExportPoiXLSX(val saver: CubeSaver)
  extends XLSXPoiHelper {

  lazy val uniqueNames = new UniqueNames

  def getDataFile(name: String): File = saver.getDataFile(name)

  val styleName = saver.renderDetails("style") match {
    case Some(name: String) => name
    case _ => throw new IllegalArgumentException("Missing render detail: style")
  }

  val stylesheet = CubeStyle.getInstance(styleName)
  val defaultConfig = new PresentationConfig(
    Map("default-font" -> "Times New Roman"), <none/>)
  val presentation = defaultConfig

  val workbook = new XSSFWorkbook
  val cellStructures: List[CellStructure] = saver.layout.chartAndCells

}
