package com.alvator.data.universe.repository

import scala.collection.JavaConverters._
import scala.collection.mutable.ListBuffer
import scala.xml.{Elem, Node}

import com.alvator.arch.Elixir
import com.alvator.data.{CompositeTransform, DataMap, Transform}
import com.alvator.data.universe._
import com.alvator.data.universe.DataAttributes
import com.alvator.data2._
import com.alvator.data2.datasource.DataSourceDefinition
import com.alvator.v2.{ARM, XMLUtil}
import com.alvator.v2.param.Parameter
import com.alvator.v2.xml.XMLContent

/**
 * Reads and writes repository tables:
 * `<table name=".."><ds:datasource ../><transforms ../><data-attributes>..</data-attributes>
 * <table-attributes ../></table>`.
 */
object RepositoryTable extends TableFactory with TableSaver {

  def load(xml: Node): Table = {
    require(xml.label == "table")
    val dsElem = XMLUtil.childElements(xml).find(_.label == "datasource")
      .getOrElse(throw new IllegalArgumentException("Table without a data source: " + XMLUtil.text(xml, "@name")))
    val dsm = Elixir.get(classOf[DataSourceManager])
    val ds = DataSourceDefinition.load(dsm, XMLContent(dsElem).jdom)
    val transform = XMLUtil.child(xml, CompositeTransform.Label)
      .map(CompositeTransform(_)).getOrElse(new CompositeTransform(Nil))
    val dataAttributes = XMLUtil.child(xml, "data-attributes").map { n =>
      XMLUtil.childElements(n).filter(_.label == "attributes").map { e =>
        val da = DataAttributes(e)
        da.name -> da
      }.toMap
    }.getOrElse(Map.empty[String, DataAttributes])
    val attributes = XMLUtil.childElements(xml).find(_.label == "table-attributes")
      .map(TableAttributes(_)).getOrElse(new TableAttributes())
    new RepositoryTable(ds, transform, dataAttributes, attributes)
  }

  def save(t: Table): Node = t match {
    case rt: RepositoryTable =>
      <table name={rt.name}>
        {XMLContent(DataSourceDefinition.save(rt.ds)).xml}
        {rt.transform.xml()}
        <data-attributes>{rt.dataAttributes.toList.sortBy(_._1).map(_._2.xml())}</data-attributes>
        {rt.attributes.xml()}
      </table>
    case _ => throw new IllegalArgumentException("Not a repository table: " + t)
  }
}

/**
 * A table of a repository universe: a data source, the transforms applied to its records, and
 * the attributes given to its columns (by column name) and to the table.
 */
class RepositoryTable(val ds: IDataSource,
                      val transform: CompositeTransform = new CompositeTransform(Nil),
                      val dataAttributes: Map[String, DataAttributes] = Map.empty,
                      val attributes: TableAttributes = new TableAttributes()) extends Table {

  def name(): String = ds.getName

  /** The data source's parameters, then those the transforms add. */
  def parameters(): Seq[Parameter] = {
    val fromDs = Option(ds.getParameters).map(_.asScala.toList).getOrElse(Nil)
      .map(p => Parameter(p.getName, p.getType, p.getDefaultValue))
    val names = fromDs.map(_.name).toSet
    fromDs ++ transform.parameters().filterNot(p => names.contains(p.name)).distinct
  }

  /** The schema after the transforms, with the column attributes added. */
  def schema(): DataSchema = withAttributes(transform.schema(ds.getSchema))

  def rows(context: Map[String, String]): Rows = new RepositoryRows(this, context)

  def withDataAttributes(newAttrs: Map[String, DataAttributes]): RepositoryTable =
    new RepositoryTable(ds, transform, newAttrs, attributes)

  def withTableAttributes(newAttrs: TableAttributes): RepositoryTable =
    new RepositoryTable(ds, transform, dataAttributes, newAttrs)

  def withTransform(newTransform: CompositeTransform): RepositoryTable =
    new RepositoryTable(ds, newTransform, dataAttributes, attributes)

  /** The column attributes of this table added to those schema already has; same names replace. */
  private[repository] def withAttributes(schema: DataSchema): DataSchema = {
    if (dataAttributes.isEmpty) schema
    else {
      val items = (0 until schema.getColumnCount).map { i =>
        val name = schema.getColumnName(i)
        val attrs = new com.alvator.data2.DataAttributes(schema.getAttributes(i))
        dataAttributes.get(name).foreach(_.attrs.values.foreach(attrs.addAttribute))
        new SchemaItem(name, schema.getColumnType(i), attrs)
      }
      val out = new DataSchema(schema.isCaseSensitive, items.asJava)
      out.setDateFormat(schema.getDateFormat)
      out.setTimeFormat(schema.getTimeFormat)
      out.setTimestampFormat(schema.getTimestampFormat)
      out
    }
  }
}

/**
 * The records of a repository table: the data source is pushed with the context's parameters,
 * each record goes through the transforms, and the results carry the table's schema.
 */
class RepositoryRows(table: RepositoryTable, context: Map[String, String]) extends AbstractRows {

  lazy val schema: DataSchema = table.schema()

  def iterator(arm: ARM): Iterator[DataRecord] = {
    val cxt = new DefaultPushContext()
    cxt.setParameters(context.asJava)
    val ds = table.ds
    val tr = table.transform.transformer(arm, ds.getSchema, cxt)
    val out = schema
    val buf = new ListBuffer[DataRecord]
    def emit(it: Iterator[DataMap]): Unit = it foreach { dm => buf += dm.toRecord(out) }

    ds.pushTo(cxt, new DataListener {
      def startData(src: IDataSource): Unit = emit(tr.startData().iterator)
      def startGroup(group: DataGroup): Unit = ()
      def processRecord(record: DataRecord): Boolean = {
        emit(tr.processRecord(DataMap(record)).iterator)
        true
      }
      def endGroup(group: DataGroup): Unit = ()
      def endData(src: IDataSource): Unit = emit(tr.endData().iterator)
    })
    buf.iterator
  }
}
