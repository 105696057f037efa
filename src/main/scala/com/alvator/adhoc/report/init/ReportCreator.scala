package com.alvator.adhoc.report.init

import scala.collection.JavaConverters._
import scala.xml.Elem

import com.alvator.adhoc.report.{ConfigHelper, ReportConfig}
import com.alvator.adhoc.chart.ChartInfo
import com.alvator.adhoc.report.config.{DataSourceInfo, FieldInfo, GroupInfo, PreDefInfo}
import com.alvator.arch.Elixir
import com.alvator.data2.{DataSchema, DataSourceManager, DataType, IDataSource, Parameter}
import com.alvator.style.PresentationConfig
import com.alvator.v2.LoggingHelper
import com.alvator.v2.repository.{FileObject, FileUtil}

object ReportCreator {
  /**
   * Constructing the creator is the whole effect; the instance is discarded.
   */
  def create(dsfo: FileObject): Unit = {
    new ReportCreator(dsfo)
  }

  class Column(val name: String, val dataType: DataType)
}

/**
 * Creates the ".report" file beside a ".ds" data source: one group holding a field for every
 * column of the data source's schema, the data source's parameters passed on as dollar
 * substitutions, and a "Default" predef listing every field. An existing report is left as it is.
 */
class ReportCreator(val dsfo: FileObject) extends LoggingHelper {

  /** A column of the data source's schema. */
  type Column = ReportCreator.Column

  private val ds: IDataSource = {
    val dsm = Elixir.get(classOf[DataSourceManager])
    val src = dsm.getDataSource(dsm, dsfo.getPath)
    if (src == null) throw new IllegalArgumentException("Can't load data source " + dsfo.getPath)
    src
  }

  val schema: DataSchema = ds.getSchema

  val params: List[Parameter] = Option(ds.getParameters).map(_.asScala.toList).getOrElse(Nil)

  val columns: List[Column] = (0 until schema.getColumnCount).map(new ColumnFromIndex(this)).toList

  def buildFieldInfo(col: Column): FieldInfo = {
    val align = if (col.dataType.isNumeric) Some("right") else None
    new FieldInfo(col.name, col.name, col.dataType, None, align, false, Nil)
  }

  def buildPreDefField(col: Column): Elem = <field id={col.name}/>

  val reportPath: String = FileUtil.setExtension(dsfo.getPath, ".report")

  create()

  private def create(): Unit = {
    if (dsfo.getParent.getChild(reportName) != null)
      info("Report " + reportPath + " exists already")
    else {
      val fields = columns.map(new ColumnToFieldInfo(this))
      val dsInfo = new DataSourceInfo(dsfo.getPath, params.map(new ParamToPair(this)).toMap, List(new GroupInfo("Table", fields)))
      val predef = new PreDefInfo("Default", Nil, Nil, columns.map(new ColumnToPreDefField(this)), ChartInfo.emptyChart.xml, "", "")
      val title = reportName.substring(0, reportName.length - ".report".length)
      val fo = dsfo.getParent.createData(reportName)
      val config = new ReportConfig(title, dsInfo, Nil, List(predef), Map.empty[String, PresentationConfig], -1, Nil, fo, 1)
      ConfigHelper.writeConfig(fo, config.xml)
      info("Created report " + reportPath)
    }
  }

  private def reportName: String = reportPath.substring(reportPath.lastIndexOf('/') + 1)
}
