package com.alvator.adhoc.report

import scala.xml.{Node, Text}

import com.alvator.adhoc.chart.ChartInfo
import com.alvator.adhoc.report.config.PreDefInfo
import com.alvator.render.RenderDetails
import com.alvator.v2.XMLUtil._
import com.alvator.v2.crypt.CryptUtil

object ReportRequest {
  case class Filter(field: String, choice: String) {
    def xml =
      <filter id={field} choice={choice} />
  }

  abstract class Id {
    val id: String
  }

  case class Group(id: String, sort: Sort) extends Id {
    def xml =
      <group id={id} sort={sort.value} />
  }

  case class Field(id: String, sort: Sort, fn: String, format: Option[String])
      extends Id {
    def xml =
      <field id={id} sort={sort.value} fn={fn} format={format.map(Text(_))} />
  }

  def build(config: ReportConfig, node: Node): ReportRequest = {
    require(node.label == "request")

    val filters = (node \ "filter").map(buildFilter).toList
    val groups = (node \ "group").map(buildGroup).toList
    val fields = (node \ "field").map(buildField).toList
    val params = Map.empty[String, String] ++
      (node \ "param").map(buildParam).toList
    val chart = ChartInfo.build(childOrFail(node, "chart"))
    val renderDetailsElem = (node \ "render-details")(0)
    val renderDetails = RenderDetails.build(renderDetailsElem)

    new ReportRequest(
      config,
      filters,
      groups,
      fields,
      params,
      chart,
      renderDetails
    )
  }

  def fromPreDef(
    config: ReportConfig,
    predef: String
  ): Option[ReportRequest] = {
    def buildRD(pd: PreDefInfo) =
      <render-details mime-type="text/html">
         <layout>{pd.layout}</layout>
         <style>{pd.style}</style>
      </render-details>

    config.predef(predef).flatMap { pd =>
      Some(
        new ReportRequest(
          config,
          pd.filters.map(buildFilter),
          pd.groups.map(buildGroup),
          pd.fields.map(buildField),
          Map(),
          ChartInfo.build(pd.chart),
          RenderDetails.build(Map("mime-type" -> "text/html", "layout" -> pd.layout, "style" -> pd.style))
        )
      )
    }
  }

  def buildFilter(node: Node) = {
    require(node.label == "filter")
    val id = textOrFail(node, "@id")
    val choice = textOrFail(node, "@choice")

    new Filter(id, choice)
  }

  def buildGroup(node: Node) = {
    require(node.label == "group")
    val id = textOrFail(node, "@id")
    val sort = Sort.build(textOrElse(node, "@sort", "None"))

    new Group(id, sort)
  }

  def buildField(node: Node) = {
    require(node.label == "field")
    val id = textOrFail(node, "@id")
    val sort = Sort.build(textOrElse(node, "@sort", "None"))
    val fn = textOrElse(node, "@fn", "None")
    val format = text(node, "@format")

    new Field(id, sort, fn, format)
  }

  def buildParam(node: Node) = {
    require(node.label == "param")
    val name = textOrFail(node, "@name")
    val value = node.text

    (name, value)
  }

  def getRenderDetails(root: Node) = {
    val renderDetailsElem = (root \ "render-details")(0)
    RenderDetails.build(renderDetailsElem)
  }
}

class ReportRequest(
  val config: ReportConfig,
  val filters: List[ReportRequest.Filter],
  val groups: List[ReportRequest.Group],
  val fields: List[ReportRequest.Field],
  val params: Map[String, String],
  val chart: ChartInfo,
  val renderDetails: RenderDetails
) {
  require(renderDetails("layout").isDefined, "renderDetails requires layout")
  require(renderDetails("style").isDefined, "renderDetails requires style")

  def allFields = {
    groups.flatMap(g => config.valueHolder(g.id)) :::
      fields.flatMap(f => config.valueHolder(f.id))
  }

  // digest of the request's XML form
  val dataDigest = {
    val optFilters = config.cubeDS.map(cds => Text(cds.filters.mkString("&")))
    val req =
    <request mod={String.valueOf(config.mod)} cube-filters={optFilters}>
      {filters.map(_.xml)}
      {groups.map(_.xml)}
      {fields.map(_.xml)}
      {params.map(p => <param name={p._1}>{p._2}</param>)}
      {chart.xml}
      <preview value={renderDetails("preview").map(Text(_))} />
    </request>
    CryptUtil.hexString(CryptUtil.getKey(req.toString))
  }

  def filterMap: Map[String, Set[String]] = Map.empty[String, Set[String]] ++
    filters.groupBy(_.field).map { case (field, list) =>
      field -> list.map(_.choice).toSet
    }

  def withFilters(fs: List[ReportRequest.Filter]) = new ReportRequest(
    config, fs, groups, fields, params, chart, renderDetails
  )

  override def toString(): String = {
    groups.mkString("groups=", ",", "\n") + fields.mkString("fields=", ",", "\n") + allFields.mkString("allFields=", ",", "\n")
  }
}
