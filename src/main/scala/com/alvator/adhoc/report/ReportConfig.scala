package com.alvator.adhoc.report

import java.io.Reader

import com.alvator.adhoc.chart.UserConfig
import com.alvator.adhoc.cube.ds.CubeDataSource
import com.alvator.adhoc.report.config.{DataSourceInfo, DerivedExpression, PreDefInfo}
import com.alvator.arch.Elixir
import com.alvator.data2.{DataSchema, DataSourceManager, IDataSource}
import com.alvator.style.PresentationConfig
import com.alvator.v2.XMLUtil
import com.alvator.v2.repository.FileObject

import scala.collection.mutable
import scala.xml.Elem

case class ReportConfig(  title:String
                        , datasource:DataSourceInfo
                        , derivatives:List[DerivedExpression]
                        , predefs:List[PreDefInfo]
                        , presentation:Map[String, PresentationConfig]
                        , timeout:Int
                        , chartConfigs:List[UserConfig]
                        , fo:FileObject
                        , mod:Int
                        ){
    val lastModified = if (fo==null) 0L else fo.lastModified
    val valueHolders:List[ValueHolder] = datasource.fields:::derivatives

    var cubeDS:Option[CubeDataSource] = None

    def xml =
  <report version="1" display={title} mod={mod.toString} timeout={String.valueOf(timeout)}>
      {datasource.xml}
      {derivatives.map(_.xml)}
      {predefs.map(_.xml)}
      {chartConfigs.map(_.xml)}
      {presentation.valuesIterator map {(p:PresentationConfig) => p.xml}}
    </report>

  def valueHolder(id:String):Option[ValueHolder] = valueHolders.find(_.id == id)
  def derivative(id:String):Option[DerivedExpression] = derivatives.find(_.id == id)
  def predef(id:String):Option[PreDefInfo] = predefs.find(_.id == id)

  def add(de:DerivedExpression) = copy(derivatives = de :: derivatives, mod = mod + 1)

  def replace(old:DerivedExpression, de:DerivedExpression) =
    copy(
      derivatives = (derivatives map { ReportConfig.replace(_, old, de) }).toList,
      mod = mod + 1
    )

  def remove(de:DerivedExpression) =
    copy(derivatives = derivatives.filterNot(_ == de), mod = mod + 1)

  def add(pd:PreDefInfo) = copy(predefs = pd :: predefs, mod = mod + 1)

  def replace(old:PreDefInfo, pd:PreDefInfo) =
    copy(
      predefs = (predefs map { ReportConfig.replace(_, old, pd) }).toList,
      mod = mod + 1
    )

  def remove(pd:PreDefInfo) =
    copy(predefs = predefs.filterNot(_ == pd), mod = mod + 1)

  def withPreDefs(pds:List[PreDefInfo]) =
    copy(predefs = pds, mod = mod + 1)

  def withDerivedExpressions(ds:List[DerivedExpression]) =
    copy(derivatives = ds, mod = mod + 1)
}

object ReportConfig {
  def build(reader:Reader, defaultTitle:String, fo:FileObject):ReportConfig = {
    // parser that does not resolve external entities or DTDs
    val factory = javax.xml.parsers.SAXParserFactory.newInstance()
    factory.setNamespaceAware(false)
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
    build(xml.XML.withSAXParser(factory.newSAXParser()).load(reader), defaultTitle, fo)
  }

  def getDS(root:Elem) = XMLUtil.textOrFail(root \ "datasource" head, "@ds")

  def build(root:Elem, defaultTitle:String, fo:FileObject):ReportConfig = {
    require(root.label == "report")
    val version = XMLUtil.textOrFail(root, "@version")

    if (version == "1") {
      val title = XMLUtil.textOrElse(root, "@display", defaultTitle)
      val datasource = DataSourceInfo.build(root \ "datasource" head)
      val derivatives = (root \ DerivedExpression.elementName map {DerivedExpression.build(_)}).toList
      val predefs = (root \ PreDefInfo.elementName map {PreDefInfo.build(_)}).toList
      val presList = root \ PresentationConfig.elementName map { PresentationConfig.build(_) }
      val presentation = (Map.empty ++ (presList map {(p:PresentationConfig) => p("mime-type") -> p}))
      val timeout = XMLUtil.textOrElse(root, "@timeout", "-1").toInt
      val charts = (root \ UserConfig.elementName map {UserConfig.build(_)}).toList
      val mod = XMLUtil.textOrElse(root, "@mod", "1").toInt

      new ReportConfig(title, datasource, derivatives, predefs, presentation, timeout, charts, fo, mod)
    } else throw new IllegalArgumentException("Report version \"" + version + "\" not supported")
  }

  def default(fo:FileObject) =
    new ReportConfig("",
      DataSourceInfo.default,
      Nil,
      Nil,
      Map.empty[String, PresentationConfig],
      -1,
      Nil,
      fo,
      1)

  // data source names to look up instead of the given ones in getSchema
  val dsSubstitution = new mutable.HashMap[String, String]()

  def getSchema(dsName:String):DataSchema = {
    val dsm:DataSourceManager = Elixir.get(classOf[DataSourceManager])
    val ds:IDataSource  = dsm.getDataSource(dsm, dsSubstitution.getOrElse(dsName, dsName))
    ds.getSchema
  }

  def replace[T](curr:T, old:T, t:T) = if (curr == old) t else curr
}
