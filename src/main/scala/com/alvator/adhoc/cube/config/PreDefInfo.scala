package com.alvator.adhoc.cube.config

import com.alvator.v2.XMLUtil._

import scala.xml._

class PreDefInfo(val id: String, val filters: List[Node], val columns: List[Node], val rows: List[Node], val measures: List[Node], val chart: Option[Node], val rowAxis: Node, val columnAxis: Node, val theme: String, val layout: String) {

  def xml =
    <predef id={id} theme={theme} layout={layout}>
      {filters}{columns}{rows}{measures}{chart.toList}{rowAxis}{columnAxis}
    </predef>

  def rename(newId: String) =
    new PreDefInfo(newId, filters, columns, rows, measures, chart, rowAxis, columnAxis, theme, layout)

}

object PreDefInfo {
  val elementName = "predef"

  val defaultRowAxis =
    <row-axis hideEmpty="true" showTotals="true" totalsAfterDetails="true"/>

  val defaultColumnAxis =
    <column-axis hideEmpty="true" showTotals="true" totalsAfterDetails="true"/>

  def build(node: Node) = {
    require(node.label == elementName)
    val id = textOrFail(node, "@id")
    val filters = node \ "filter"
    val columns = node \ "column"
    val rows = node \ "row"
    val measures = node \ "measure"
    val chart = child(node, "chart")
    val rowAxis = (node \ "row-axis").headOption.getOrElse(defaultRowAxis)
    val columnAxis = (node \ "column-axis").headOption.getOrElse(defaultColumnAxis)
    val theme = textOrElse(node, "@theme","Peach")
    val layout = textOrElse(node, "@layout","tree")

    new PreDefInfo(id,filters.toList,columns.toList,rows.toList,measures.toList,chart,rowAxis,columnAxis,theme,layout)
  }

}
