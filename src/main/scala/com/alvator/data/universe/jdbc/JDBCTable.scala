package com.alvator.data.universe.jdbc

import java.sql.{Connection, PreparedStatement, ResultSet}

import scala.collection.JavaConverters._
import scala.collection.mutable.ListBuffer
import scala.xml.Node

import com.alvator.data.{RichDataRecord, Value}
import com.alvator.data.RichSchema._
import com.alvator.data.universe._
import com.alvator.data.universe.DataAttributes
import com.alvator.data.universe.jdbc.sql._
import com.alvator.data2.{DataRecord, DataSchema, DataType, SchemaItem}
import com.alvator.data2.datasource.jdbc.{JDBCConnector, JDBCDataSource}
import com.alvator.v2.{ARM, XMLUtil}
import com.alvator.v2.param.Parameter

/**
 * Reads and writes the tables of a JDBC universe, all reached through one connector:
 * `<table name=".." table=".."><data-attributes>..</data-attributes><table-attributes ../></table>`.
 */
class JDBCTableFactory(val connector: JDBCConnector) extends TableFactory with TableSaver {

  def load(xml: Node): Table = {
    require(xml.label == "table")
    val name = XMLUtil.textOrFail(xml, "@name")
    val tableName = XMLUtil.textOrElse(xml, "@table", name)
    val dataAttributes = XMLUtil.child(xml, "data-attributes").map { n =>
      XMLUtil.childElements(n).filter(_.label == "attributes").map { e =>
        val da = DataAttributes(e)
        da.name -> da
      }.toMap
    }.getOrElse(Map.empty[String, DataAttributes])
    val attributes = XMLUtil.childElements(xml).find(_.label == "table-attributes")
      .map(TableAttributes(_)).getOrElse(new TableAttributes())
    new JDBCTable(name, tableName, connector, dataAttributes, attributes)
  }

  def save(t: Table): Node = t match {
    case jt: JDBCTable =>
      <table name={jt.name} table={jt.tableName}>
        <data-attributes>{jt.dataAttributes.toList.sortBy(_._1).map(_._2.xml())}</data-attributes>
        {jt.attributes.xml()}
      </table>
    case _ => throw new IllegalArgumentException("Not a JDBC table: " + t)
  }
}

/**
 * A database table. Its schema is read from the database once; column attributes, such as the
 * primary key, come from the universe.
 */
class JDBCTable(val name: String,
                val tableName: String,
                val connector: JDBCConnector,
                val dataAttributes: Map[String, DataAttributes] = Map.empty,
                val attributes: TableAttributes = new TableAttributes()) extends Table {

  def parameters(): Seq[Parameter] = Nil

  lazy val schema: DataSchema = {
    val base = JDBCTable.withConnection(connector) { c =>
      val md = DatabaseMetadata(c.getMetaData)
      val ps = c.prepareStatement("SELECT * FROM " + md.quote(tableName) + " WHERE 1 = 0")
      try {
        val rsmd = ps.executeQuery().getMetaData
        (1 to rsmd.getColumnCount).map { i =>
          (rsmd.getColumnLabel(i), JDBCDataSource.getDataTypeFromJDBC(rsmd.getColumnType(i)))
        }.toList
      } finally ps.close()
    }
    val items = base.map { case (col, dt) =>
      val attrs = dataAttributes.get(col).map(_.toData2).getOrElse(new com.alvator.data2.DataAttributes)
      new SchemaItem(col, dt, attrs)
    }
    new DataSchema(false, items.asJava)
  }

  def rows(context: Map[String, String]): Rows = new JDBCRows(this, Nil)

  override def toString(): String = name
}

object JDBCTable {
  def withConnection[T](connector: JDBCConnector)(body: Connection => T): T = {
    val c = connector.getConnection
    try body(c) finally c.close()
  }

  /** The value in the form JDBC binds: dates as timestamps. */
  def bindValue(v: AnyRef): AnyRef = v match {
    case d: java.sql.Timestamp => d
    case d: java.util.Date => new java.sql.Timestamp(d.getTime)
    case o => o
  }
}

/**
 * The rows of a JDBC table. Selections made before any selectFirst/selectLast become the WHERE
 * clause of the query; later ones are applied to the rows the query gives, in order.
 */
class JDBCRows(table: JDBCTable, ops: List[RowsOperation]) extends DelayedRows {

  def schema(): DataSchema = table.schema

  protected def withOp(op: RowsOperation): Rows = new JDBCRows(table, ops :+ op)

  private def isCount(op: RowsOperation) = op match {
    case _: RowsSelectFirst | _: RowsSelectLast => true
    case _ => false
  }

  def iterator(arm: ARM): Iterator[DataRecord] = {
    val (sqlOps, memOps) = ops.span(op => !isCount(op))
    val conds = sqlOps.map(condition)
    if (conds.contains(None)) Iterator.empty // an IN over no values matches nothing
    else {
      val where = conds.flatten.flatten
      val select = Select(false, List(AllItems), List(From(table.tableName)),
        if (where.isEmpty) None else Some(AndExpressions(where)))
      val records = query(select)
      memOps.foldLeft(records) { (rs, op) => inMemory(op, rs) }.iterator
    }
  }

  private def query(select: Select): List[DataRecord] = JDBCTable.withConnection(table.connector) { c =>
    val fmt = new DefaultSelectFormatter(DatabaseMetadata(c.getMetaData), select)
    val ps: PreparedStatement = c.prepareStatement(fmt.sql)
    try {
      fmt.params.zipWithIndex foreach { case (v, i) =>
        if (v.value == null) ps.setNull(i + 1, java.sql.Types.NULL)
        else ps.setObject(i + 1, JDBCTable.bindValue(v.value))
      }
      val rs: ResultSet = ps.executeQuery()
      val s = schema()
      val count = math.min(s.getColumnCount, rs.getMetaData.getColumnCount)
      val buf = new ListBuffer[DataRecord]
      while (rs.next()) {
        val data = new Array[AnyRef](s.getColumnCount)
        for (i <- 0 until count) {
          val o = rs.getObject(i + 1)
          data(i) = if (o == null) null else s.narrow(s.getColumnType(i), o)
        }
        buf += new DataRecord(s, data)
      }
      rs.close()
      buf.toList
    } finally ps.close()
  }

  private def pkName: String = schema().getColumnName(schema().pkIdxs.head)

  private def cond(where: Rows.Where): Condition = where match {
    case Rows.LessThan => LessThan
    case Rows.MoreThan => MoreThan
    case Rows.NotLessThan => NotLessThan
    case Rows.NotMoreThan => NotMoreThan
    case Rows.NotEqual => NotEqual
    case _ => Equal
  }

  private def anyOf(col: String, values: Set[Value]): ConditionalExpression =
    OrExpressions(values.toList.map(v => BinaryExpression(FieldExpression(col), Equal, LiteralExpression(v))))

  /**
   * The WHERE conditions of a selection: None when it can match no row, Some(Nil) when it
   * matches every row.
   */
  private def condition(op: RowsOperation): Option[List[ConditionalExpression]] = op match {
    case RowsSelect(keys) => if (keys.isEmpty) None else Some(List(anyOf(pkName, keys)))
    case RowsSelectWhere(col, value, where) =>
      Some(List(BinaryExpression(FieldExpression(col), cond(where), LiteralExpression(value))))
    case RowsSelectIn(col, values) => if (values.isEmpty) None else Some(List(anyOf(col, values)))
    case RowsSelectInNot(col, values) =>
      Some(values.toList.map(v => BinaryExpression(FieldExpression(col), NotEqual, LiteralExpression(v))))
    case _ => Some(Nil)
  }

  private def inMemory(op: RowsOperation, records: List[DataRecord]): List[DataRecord] = {
    import RichDataRecord._
    val s = schema()
    def col(name: String) = s.getColumnIndex(name)
    op match {
      case RowsSelectFirst(n) => records.take(n)
      case RowsSelectLast(n) => records.takeRight(n)
      case RowsSelect(keys) => records.filter(r => keys.contains(r.key))
      case RowsSelectWhere(c, value, where) =>
        val idx = col(c)
        val dt = s.getColumnType(idx)
        records.filter { r =>
          val x = dt.compare(r.getData(idx), value.value)
          where match {
            case Rows.LessThan => x < 0
            case Rows.MoreThan => x > 0
            case Rows.NotLessThan => x >= 0
            case Rows.NotMoreThan => x <= 0
            case Rows.NotEqual => x != 0
            case _ => x == 0
          }
        }
      case RowsSelectIn(c, values) =>
        val idx = col(c); val items = values.map(_.value)
        records.filter(r => items.contains(r.getData(idx)))
      case RowsSelectInNot(c, values) =>
        val idx = col(c); val items = values.map(_.value)
        records.filter(r => !items.contains(r.getData(idx)))
    }
  }
}
