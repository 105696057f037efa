package com.alvator.adhoc.cube.export

import java.io.{File, OutputStream}

import com.alvator.adhoc.cube.CubeSaver
import com.alvator.adhoc.cube.config.ReportInteraction
import com.alvator.adhoc.cube.style.{CubeCSS, CubeStyle}
import com.alvator.cell.{Cell, CellStructure, SWF, Text => Txt}
import com.alvator.html.HTMLHelper
import com.alvator.v2.XMLUtil

import scala.collection.mutable
import scala.xml.{Elem, Node, Text, Unparsed}

class ExportHTML(saver: CubeSaver) extends HTMLHelper {
  val styleName = saver.renderDetails("style") match {
    case Some(s: String) => s
    case _ => throw new IllegalArgumentException("Missing render detail: style")
  }
  val cubeStyle: CubeStyle = CubeStyle.getInstance(styleName)

  val cellStructure: CellStructure = saver.layout.cellStructure
  val cellStructures: List[CellStructure] = saver.layout.chartAndCells
  val rowDepth: Int = cellStructure.properties("rowDepth").asInstanceOf[Int]
  val colDepth: Int = cellStructure.properties("colDepth").asInstanceOf[Int]
  val noInteraction: Boolean = saver.config.interactions.filter(_.enabled).isEmpty

  def getFile(name: String): File = saver.getDataFile(name)

  def getURL(name: String): String = saver.getDataURL(name)

  val styleCSS = Some(CubeCSS.css(cubeStyle, htmlFontName))
  val cellClass = Some(Text("elx-cube-cell"))
  val clickableCellClass = Some(Text("elx-cube-cell clickable"))

  def output(os: OutputStream): Unit = output(os, "elx-cube-view")

  override def buildHead: List[Elem] =
    super.buildHead ::: buildScript

  def buildScript: List[Elem] = if (noInteraction) {
    Nil
  } else {
    val interaction = saver.config.interactions.filter(_.enabled).head.asInstanceOf[ReportInteraction]
    val rowFilters = saver.layout.rowFilters.map(f => buildItems(f)).map(escape).
      mkString("var rowFilters=[", ",", "];")
    val colFilters = saver.layout.colFilters.map(f => buildItems(f)).map(escape).
      mkString("var colFilters=[", ",", "];")
    val filters = Unparsed(s"$rowFilters\r\n$colFilters")
    val script = Unparsed(
      "function cellclick(row,col) {\r\n" +
        "document.location = '/accolades/report" +
        jsString(interaction.report.toString) +
        s"?mode=drill&predef=${ jsString(interaction.predef.toString) }' + " +
        "'&row=' + rowFilters[row] + '&col=' + colFilters[col];\r\n}")
      <script type="text/javascript">
        {filters}
        {script}
      </script> :: Nil
  }

  private def escape(s: String): String = s.replace("%", "%25").replace("&", "%26")

  private def jsString(s: String): String =
    s.map { c =>
      if (c < 0x20 || c == '<' || c == '>' || c == '\'' || c == '"' || c == '\\' || c == 0x2028 || c == 0x2029)
        "\\u%04x".format(c.toInt)
      else c.toString
    }.mkString

  def buildItems(item: Elem): String = {
    def buildFilter(filter: Node): String =
      s"${XMLUtil.textOrFail(filter, "@id")}[${XMLUtil.textOrFail(filter, "@choice")}]"

    "'" + jsString((item \ "filter").map(f => buildFilter(f)).mkString("")) + "'"
  }

  override def buildCell(row: Int, col: Int, cscell: Cell): Elem =
    if (!noInteraction && row >= colDepth && col >= rowDepth) {
      require(cscell.rowSpan == 1, s"rowspan of ($col,$row) is ${ cscell.rowSpan }")
      require(cscell.colSpan == 1, s"colspan of ($col,$row) is ${ cscell.colSpan }")
      val txt: Txt = cscell.data.asInstanceOf[Txt]
      val onclick = s"cellclick(${ row - colDepth },${ col - rowDepth })"
      val sb = new mutable.StringBuilder()
      txt.fg.foreach { s => sb.append(s"color:$s; ") }
      txt.bg.foreach { s => sb.append(s"background-color:$s; ") }
      <td style={optional(sb)} class={tdStyle(txt.style)}>
        <div style={cellStyle(txt)} onclick={onclick} class={clickableCellClass}>{txt.text}</div>
      </td>
    } else {
      super.buildCell(row, col, cscell)
    }

  def tdStyle(style: String): String = style match {
    case "cube-chart" => "elx-cube-chart"
    case "column-header" => "elx-column-header elx-header"
    case "row-header" => "elx-row-header elx-header"
    case "column-value" => "elx-column-value elx-header"
    case "row-value" => "elx-row-value elx-header"
    case "cell" => "elx-cell"
    case "cell-item-odd" => "elx-cell-item-odd elx-cell"
    case "cell-item-even" => "elx-cell-item-even elx-cell"
    case "cell-item-odd cell-item-total" => "elx-cell-item-odd elx-cell-total elx-cell"
    case "cell-item-even cell-item-total" => "elx-cell-item-even elx-cell-total elx-cell"
  }

  def embedSWF(swf: SWF): Elem =
    <span>Chart goes here</span>

  lazy val cubeDefaultConfig: com.alvator.style.PresentationConfig =
    new com.alvator.style.PresentationConfig(Map("default-font" -> "arial,sans-serif"), <none/>)

  lazy val presentation: com.alvator.style.PresentationConfig =
    saver.config.presentation.getOrElse("text/html", cubeDefaultConfig)

  val contents: List[Elem] = buildRows("elx-cube-table")

  val css: Map[String, String] = Map[String, String](
    "body" -> "-moz-user-select: none;",
    ".elx-cube-view" -> ("text-align: left; border-collapse: collapse; margin: 10px; padding: 5px;"),
    ".elx-cube-table" -> "border-collapse: collapse;",
    ".elx-report-cell" -> "padding: 2px 4px;",
    ".elx-cell-total" -> "font-weight: bold;",
    ".clickable" -> "cursor: pointer;")
}
