package com.alvator.adhoc.chart

import com.alvator.v2.{LoggingHelper, XMLUtil}

import scala.xml.{Elem, Node, Text}

class ChartInfo(val location: Location = Location.None,
                val chartType: ChartType = ChartType.Column,
                val legend: LegendPosition = LegendPosition.None,
                val width: Int = 300,
                val height: Int = 200,
                val key:String = "",
                val values:List[String] = Nil,
                val userConfig: List[String] = Nil,
                val parameters : Map[String, String] = Map.empty[String, String]) {

  if (location != Location.None) {
    require(key.trim.length > 0, "Empty chart key")
  }

  def xml():Elem = xml(None)
  
  def xml(id: Int):Elem = xml(Some(id.toString))
  
  def xml(id: Option[String]):Elem      =
    <chart id={id.map(Text(_))} location={location.name} type={chartType.name} legend={legend.name} width={width.toString} height={height.toString} key={key}>
      {values.map(v => <value>{v}</value>)}
      {userConfig.map(u => <user-config name={u}/>)}
      {parameters.map(p => <param name={p._1}>{p._2}</param>)}
    </chart>

}

object ChartInfo extends LoggingHelper {
  def emptyChart:ChartInfo = new ChartInfo

  def build(n: Node): ChartInfo = {
    require(n.label == "chart")
    try {
      new ChartInfo(
        location = Location.byName(XMLUtil.textOrFail(n, "@location")),
        chartType = ChartType.byName(XMLUtil.textOrFail(n, "@type")),
        legend = LegendPosition.byName(XMLUtil.textOrFail(n, "@legend")),
        width = XMLUtil.textOrFail(n, "@width").toInt,
        height = XMLUtil.textOrFail(n, "@height").toInt,
        key = XMLUtil.textOrFail(n, "@key"),
        values = (n \ "value").map(_.text).toList,
        userConfig =(n \ "user-config").map(p => XMLUtil.textOrFail(p, "@name")).toList,
        parameters = Map.empty[String, String] ++ (n \ "param").map(p => buildParam(p))
      )
    } catch {
      case t:Throwable =>
        error(s"Invalid chart node: $t\n${n.toString}")
        emptyChart
    }
  }

  private def buildParam(node: Node):(String,String) = {
    require(node.label == "param")
      (XMLUtil.textOrFail(node, "@name"), node.text)
  }
}
