/*
 * Turns a report request into a DataTable by wrapping a source data source in a chain of
 * decorating data sources and then building the table from it. Both entry points pick a source: a
 * .ds file through the DataSourceManager, or the cube data source already held in the request
 * config. Each can wrap that source for preview, then passes it through rename, field filters,
 * derived columns, derivative filters and grouping, in that fixed order. Each stage reads the
 * implicit ReportRequest and returns its input unchanged when it has nothing to do.
 */
package com.alvator.adhoc.report

import com.alvator.adhoc.report.config.{DerivedExpression, FieldInfo}
import com.alvator.arch.Elixir
import com.alvator.data2._
import com.alvator.data2.datasource.derivative.{DerivedDataSource, JavaScriptDerivative}
import com.alvator.data2.datasource.filter._
import com.alvator.data2.grouping.{GroupDataSource2, GroupDefinition}
import com.alvator.v2.LoggingHelper
import com.alvator.v2.param.Substitution

import scala.collection.mutable.ListBuffer

object DataSourceHelper extends LoggingHelper {
  def buildDataTable(implicit request: ReportRequest): DataTable = {
    val config = request.config
    require(config.datasource.ds.endsWith(".ds"),
            s"A .ds file is required for ${config.datasource.ds}")

    val dsm = Elixir.get(classOf[DataSourceManager])
    // Order matters: the filters look up columns by the renamed ids, and filterDerivatives must
    // follow derive because derived columns exist only after it; grouping runs last so it sees the
    // filtered rows.
    val steps:(IDataSource) => IDataSource = rename  _ andThen filterFields andThen derive andThen filterDerivatives andThen group
    // A "preview" render detail that is not a number makes toInt throw NumberFormatException here.
    val optPreview = request.renderDetails("preview").map(_.toInt)

    val source: IDataSource = optPreview match {
      // The preview wrapper sits beneath every other stage, so renaming, filtering and grouping
      // all read from the wrapped source.
      case Some(preview) => previewDS(getDataSource(dsm, config.datasource.ds), preview)
      case None => getDataSource(dsm, config.datasource.ds)
    }

    val ds = steps(source)

    val cxt = new DefaultPushContext()

    // Request params are substituted into the configured datasource params, and each resulting
    // pair is set on the push context before the build, so the data source can read them while the
    // table is built.
    val params = Substitution.substitute(config.datasource.params, request.params)
    for (p <- params) {
      cxt.setParameter(p._1, p._2)
    }

    info("building data table")
    val table = DataTable.build(cxt, ds)
    info("completed data table")
    table
  }

  def buildCubeTable(implicit request: ReportRequest): DataTable = {
    val cubeName = request.config.datasource.ds
    require(cubeName.endsWith(".cube"), s"A .cube file is required for ${cubeName}")
    require(request.config.cubeDS.isDefined, "config.cubeDS should be defined")

    val steps:(IDataSource) => IDataSource = rename _ andThen filterFields andThen derive andThen filterDerivatives andThen group
    val optPreview = request.renderDetails("preview").map(_.toInt)

    val source: IDataSource = optPreview match {
      case Some(preview) => previewDS(request.config.cubeDS.get, preview)
      case None => request.config.cubeDS.get
    }

    val ds = steps(source)

    info("building data table")
    // The cube table is built with a fresh context: unlike buildDataTable, no configured params
    // are set on it.
    val table = DataTable.build(new DefaultPushContext(), ds)
    info("completed data table")
    table
  }

  def getDataSource(dsm: DataSourceManager, name: String): IDataSource = dsm.getDataSource(dsm, name)

  def previewDS(ds: IDataSource, count: Int): IDataSource = new PreviewDataSource(ds, count)

  def rename(ds: IDataSource)(implicit request: ReportRequest): IDataSource = {
    // maps a value holder id to a valid identifier, prefixing "_" where needed
    def substitute(s: String): Option[String] = {
      def fixId(s: String): String = if (s.length > 0 && !Character.isJavaIdentifierStart(s.charAt(0))) "_" + s else s
      request.config.valueHolder(s).map(_.id).map(fixId)
    }

    // Keys are the column names in the data source (dsId) and values the ids the report config
    // uses, so later stages address columns by config id.
    val map = Map.empty[String, String] ++ request.config.datasource.fields.map(f =>
      f.dsId -> f.id
    )

    new RenameDataSource(ds, map)
  }

  def filterFields(ds: IDataSource)(implicit request: ReportRequest): IDataSource = {
    val filterMap = request.filterMap
    // Choices for one field are ORed and the per-field results ANDed, e.g. {region: [=North,
    // =South], amount: [>100]} gives (region=North OR region=South) AND amount>100. Only FieldInfo
    // entries are used here; derived entries are left for filterDerivatives.
    if (filterMap.size > 0) {
      val outerFilters = new ListBuffer[Filter]()
      for ((field, choices) <-  filterMap) {
        request.config.valueHolder(field) match {
          case Some(finfo:FieldInfo) =>
            // Choices beginning with "[" fail isElxFilter and never become filters.
            val fs = choices.filter(isElxFilter).map(buildFilter(finfo, _)).toSeq
            outerFilters += or(fs)
          case Some(fInfo) =>
            info(s"filterFields ignoring ${fInfo.id}")
          case _ =>
            info(s"Not found config field: $field")
        }
      }
      val fds = new FilteredDataSource("filter-fields", ds)
      fds.addFilter(and(outerFilters))
      fds
    } else ds
  }

  def filterDerivatives(ds: IDataSource)(implicit request: ReportRequest): IDataSource = {
    val filterMap = request.filterMap
    // Same OR-within-field, AND-across-fields scheme as filterFields, but only for
    // DerivedExpression entries, whose columns exist once derive has run.
    if (filterMap.size > 0) {
      val outerFilters = new ListBuffer[Filter]()
      for ((field, choices) <-  filterMap) {
        request.config.valueHolder(field) match {
          case Some(finfo:DerivedExpression) =>
            val fs = choices.filter(isElxFilter).map(buildFilter(finfo, _)).toSeq
            outerFilters += or(fs)
          case Some(fInfo) =>
            info(s"filterDerivatives ignoring ${fInfo.id}")
          case _ =>
            info(s"Not found config field: $field")
        }
      }
      val fds = new FilteredDataSource("filter-derivatives", ds)
      fds.addFilter(and(outerFilters))
      fds
    } else ds
  }

  // builds a filter from the operator prefix of the choice
  private def buildFilter(holder: ValueHolder, choice: String): Filter = {
    // Prefixes are tested longest first: "<=" before "<" and ">=" before ">", otherwise "<=10"
    // would become less-than "=10". Inclusive bounds are negations, e.g. "<=10" becomes not-null
    // AND NOT(value > 10), the not-null part keeping nulls out. A choice with no recognised
    // prefix, such as "North", is an equality test on the whole string.
    if (choice.startsWith("<="))
      and(notNull(holder.id), new NotWrapper(new MoreThanFilter(holder.id, choice.substring(2))))
    else if (choice.startsWith("<"))
      new LessThanFilter(holder.id, choice.substring(1))
    else if (choice.startsWith(">="))
      and(notNull(holder.id), new NotWrapper(new LessThanFilter(holder.id, choice.substring(2))))
    else if (choice.startsWith(">"))
      new MoreThanFilter(holder.id, choice.substring(1))
    else if (choice.startsWith("!="))
      new NotWrapper(new EqualsFilter(holder.id, choice.substring(2)))
    else if (choice.startsWith("=~"))
      new RegExpFilter(holder.id, choice.substring(2))
    else if (choice.startsWith("!~"))
      new NotWrapper(new RegExpFilter(holder.id, choice.substring(2)))
    else if (choice.contains("~"))
      // Reached only after the "=~" and "!~" regex forms are ruled out; any other choice
      // containing "~", such as "10~20", is passed whole to the range filter.
      new NullHandlingInRangeFilter(holder.id, choice)
    else if (choice.equals("=null"))
      new NullFilter(holder.id)
    else if (choice.equals("!null"))
      notNull(holder.id)
    else if (choice.startsWith("="))
      new EqualsFilter(holder.id, choice.substring(1))
    else
      new EqualsFilter(holder.id, choice)
  }

  def notNull(id: String): Filter = new NotWrapper(new NullFilter(id))
  def isElxFilter(s: String): Boolean = {
    !s.startsWith("[")
  }

  def derive(ds: IDataSource)(implicit request: ReportRequest): IDataSource = {
    val derivatives = request.config.derivatives
    // All configured derivatives go into one JavaScriptDerivative, each adding a column with its
    // id, data type and script, attached to a single DerivedDataSource.
    if (derivatives.size > 0) {
      val dds = new DerivedDataSource("derived", ds)
      val js = new JavaScriptDerivative()
      derivatives foreach { d =>
        js.addColumn(d.id, d.dataType, d.javascript)
      }
      dds.addDerivative(js)
      dds
    } else ds
  }

  def group(ds: IDataSource)(implicit request: ReportRequest): IDataSource = {
    // Group definitions come from request groups first, then request fields; ids the config does
    // not know yield None and are dropped by flatMap.
    val groupDefs = request.groups.flatMap(groupDefG) ++
      request.fields.flatMap(groupDefF)

    if (groupDefs.size > 0) {
      val gds = new GroupDataSource2("group", ds)
      groupDefs.foreach(gds.group)
      gds
    } else ds
  }

  def groupDefG(group: ReportRequest.Group)(implicit request: ReportRequest): Option[GroupDefinition] = {
    request.config.valueHolder(group.id) match {
      case Some(gInfo) => Some(new GroupDefinition(gInfo.id, group.sort.value))
      case _ => None
    }
  }

  def groupDefF(field: ReportRequest.Field)(implicit request: ReportRequest): Option[GroupDefinition] = {
    request.config.valueHolder(field.id) match {
      // Field groupings pass "None" and null as extra arguments, unlike groupDefG, which uses the
      // two-argument constructor.
      case Some(fInfo) => Some(new GroupDefinition(fInfo.id, field.sort.value, "None", null))
      case _ => None
    }
  }

  private def or(fs: Seq[Filter]): Filter = {
    // A single filter is returned as is rather than wrapped; two or more are added to a new
    // OrFilter in sequence order.
    if (fs.size == 1)
      fs(0)
    else {
      val orFilter = new OrFilter()
      fs.foreach(orFilter.addFilter)
      orFilter
    }
  }
  private def and(fs: Seq[Filter]): Filter = {
    // Mirrors or: one filter passes through unwrapped, several are combined under one AndFilter.
    if (fs.size == 1)
      fs(0)
    else {
      val andFilter = new AndFilter()
      fs.foreach(andFilter.addFilter)
      andFilter
    }
  }
  /**
   * Used by buildFilter to pair a not-null check with a negated comparison.
   */
  private def and(f1: Filter, f2: Filter): Filter = {
    val andFilter = new AndFilter()
    andFilter.addFilter(f1)
    andFilter.addFilter(f2)
    andFilter
  }

  private def dumpTable(table: DataTable): Unit = {
    val schema = table.getSchema
    for (i <- 0 until schema.getColumnCount)
      Console.print(schema.getColumnName(i) + " ")
    println()
    table.getRecords.foreach { rec =>
      rec.getData.foreach {d => Console.print(" " + d)}
      println()
    }
  }
}
