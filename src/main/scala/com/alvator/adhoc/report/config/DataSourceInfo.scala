package com.alvator.adhoc.report.config

import com.alvator.adhoc.cube.CubeHelper
import com.alvator.adhoc.cube.ds.CubeDataSource
import com.alvator.adhoc.report.{ReportConfig, SetExtractor}
import com.alvator.arch.Elixir
import com.alvator.data2.{DataSourceManager, DataTable, DefaultPushContext}
import com.alvator.v2.XMLUtil
import com.alvator.v2.http.RequestContext
import com.alvator.v2.param.Template

import scala.xml.Node

class DataSourceInfo(val ds: String, val params: Map[String, String], val groups: List[GroupInfo]) {
  def xml =
    <datasource ds={ds}>
      {params.map(p => <param name={p._1}>{p._2}</param>)}
      {groups.map(g => g.xml)}
    </datasource>

  val fields = groups flatMap (x => x.fields)
  def containsField(id: String) = field(id).isDefined

  def field(id: String): Option[FieldInfo] = fields.find(_.id == id)

  def values(cxt: RequestContext, fieldInfo: FieldInfo, localParams: Map[String, String]): List[String] = {
    // ".ds" names are data sources; anything else is treated as a cube
    if(ds endsWith ".ds") {
      val dsm = Elixir.get(classOf[DataSourceManager])

      val src = dsm.getDataSource(dsm, ds)
      val pcxt = new DefaultPushContext()
      for (p <- params) {
        pcxt.setParameter(p._1, substitute(p._2, localParams))
      }
      val extractor = new SetExtractor(fieldInfo.dsId)
      src.pushTo(pcxt, extractor)
      extractor.getSortedStrings
    } else {
      val cube = CubeHelper.buildCube(cxt, ds)
      val src = new CubeDataSource(cube, List())
      val pcxt = new DefaultPushContext()
      val extractor = new SetExtractor(fieldInfo.dsId)
      src.pushTo(pcxt, extractor)
      extractor.getSortedStrings
    }
  }

  def substitute(s: String, localParams: Map[String, String]) = Template(s).substitute(localParams)
}

object DataSourceInfo {
  def loadTable(dsName: String, params: Map[String, String]): DataTable = {
    val dsm = Elixir.get(classOf[DataSourceManager])
    val ds = dsm.getDataSource(dsm, dsName)

    val cxt = new DefaultPushContext
    for (p <- params) cxt.setParameter(p._1, p._2)

    DataTable.build(cxt, ds)
  }

  def default = new DataSourceInfo("", Map.empty, List(GroupInfo.default))

  def build(node: Node): DataSourceInfo = {
    require(node.label == "datasource")

    val ds = XMLUtil.textOrFail(node, "@ds")
    val params = Map.empty[String, String] ++ (node \ "param" map DataSourceInfo.buildParam)
    val schema = ReportConfig.getSchema(ds)
    val groups = node \ "group" map (g => GroupInfo.build(schema, g)) toList;
    new DataSourceInfo(ds, params, groups)
  }

  private def buildParam(node: Node) = {
    require(node.label == "param")
    (XMLUtil.textOrFail(node, "@name"), node.text)
  }
}
