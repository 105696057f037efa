package com.alvator.adhoc.report.config

import scala.xml._

import com.alvator.adhoc.chart.ChartInfo

class PreDefInfo(val id: String, val filters: List[Node], val groups: List[Node], val fields: List[Node], val chart: Node, val layout: String, val style: String) {

  def xml = <predef id={id} layout={layout} style={style}>
      {filters}{groups}{fields}{chart}
    </predef>

  def rename(newId: String): PreDefInfo  = new PreDefInfo(newId, filters, groups, fields, chart, layout, style)
}

object PreDefInfo {
  import com.alvator.v2.XMLUtil.{textOrFail, textOrElse, childOrElse}

  val elementName = "predef"

  def build(node: Node): PreDefInfo = {
    require(node.label == elementName)

    val id = textOrFail(node, "@id")
    val layout = textOrElse(node, "@layout", "")
    val style = textOrElse(node, "@style", "")

    val filters = (node \ "filter").toList
    val groups = (node \ "group").toList
    val fields = (node \ "field").toList
    val chart = childOrElse(node, "chart", ChartInfo.emptyChart.xml)

    new PreDefInfo(id, filters, groups, fields, chart, layout, style)
  }

}
