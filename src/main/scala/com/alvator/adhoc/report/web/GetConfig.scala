package com.alvator.adhoc.report.web

import java.io.FileNotFoundException

import com.alvator.adhoc.report.{ReportConfig, ReportEngine}
import com.alvator.adhoc.report.config.{DataSourceInfo, FieldInfo, GroupInfo}
import com.alvator.adhoc.report.style.ReportStyle
import com.alvator.v2.http.RequestContext
import com.alvator.v2.param.Substitution

import scala.xml.{Elem, Null, UnprefixedAttribute}

object GetConfig {

  def apply(cxt: RequestContext) = {
    try {
      val config = ReportEngine.build(cxt, cxt.path)
      val output = <report name={config.title} mod={config.mod.toString}> 
        { buildDataSource(cxt, config.datasource) }
        { config.derivatives.map(_.xml) }
        { config.predefs.map(_.xml) }
        { config.chartConfigs.map(_.xml) }
        { buildParameters(config) }
        <themes default={ReportStyle.defaultStyle.name}>
        { ReportStyle.allStyles.map(s => <theme name={s.name}/>)}
        </themes>
      </report>
      cxt.sendXML(output.toString())
    } catch {
      case ex: FileNotFoundException => {
        cxt.sendError(404, ex.getMessage)
      }
    }
  }
  private def buildParameters(config: ReportConfig) : Seq[Elem] = {
    val dsInfo = config.datasource
    val params = Substitution.extractParameters(config.title) ++
      Substitution.extractAllParameters(dsInfo.params.valuesIterator.toList)
    params.map(p => {
      val attrs = new UnprefixedAttribute("name", p.name,
        new UnprefixedAttribute("type", p.paramType,
          new UnprefixedAttribute("defaultValue", p.defaultValue, Null))) 
      new Elem(null, "param", attrs, scala.xml.TopScope, true)
    })
  }
  private def buildDataSource(cxt: RequestContext, dsInfo: DataSourceInfo) : Elem = {

    <datasource> { dsInfo.groups.map(buildGroup(cxt, dsInfo, _)) }
    </datasource>
  }
  private def buildGroup(cxt: RequestContext, dsInfo: DataSourceInfo, groupInfo: GroupInfo) : Elem = {
    <table id={groupInfo.id}> { groupInfo.fields.map(buildField(cxt, dsInfo, _)) }
    </table>
  }
  private def buildField(cxt: RequestContext, dsInfo: DataSourceInfo, fieldInfo: FieldInfo) : Elem = {
    <column id={fieldInfo.id}  type={fieldInfo.dataType.getTypeName}> 
    { buildValues(cxt, dsInfo, fieldInfo) }
    </column>
  }
  private def buildValues(cxt: RequestContext, dsInfo: DataSourceInfo, fieldInfo: FieldInfo) : Seq[Elem] = {
    if (fieldInfo.allValues) {
      List(<all-values/>)
    } else {
      fieldInfo.explicitValues.map(v => <value>{v}</value>)
    }
  }
}
