/*
 * Dimensions give rows of lookup data by primary key and the distinct values of a column.
 * Dimension.build runs the dimension's SQL once, takes the schema from the result metadata, copies
 * every row into a DimRecord and wraps them in an InMemoryDimension that answers from memory.
 * JDBCDimension instead opens a connection and queries the table named by info.name on each call.
 * Both JDBC paths store SQL nulls as DataType.Null.
 */
package com.alvator.adhoc.cube

import scala.collection.mutable
import scala.collection.mutable.ListBuffer
import com.alvator.v2.ARM
import com.alvator.adhoc.cube.config._

trait Dimension {
  def info: DimensionInfo

  def schema: DataSchema

  def record(key: AnyRef): Option[Record]

  def values(idx: Int): List[AnyRef]

  /**
   * Resolves the name through the schema and fails with IllegalStateException when the column is
   * absent, rather than passing a negative index on.
   */
  def values(fieldName: String): List[AnyRef] = {
    val idx = schema.columnIndex(fieldName)
    if (idx < 0) {
      val msg = s"Dimension ${info.name} does not define value field '$fieldName'"
      throw new IllegalStateException(msg)
    }
    else {
      values(idx)
    }
  }
}

class InMemoryDimension(
  val info: DimensionInfo,
  val schema: DataSchema,
  val records: List[Record]) extends Dimension {

  private val primaryKeyIdx = schema.columnIndex(info.key)
  if (primaryKeyIdx < 0) {
    throw new IllegalStateException(s"Dimension ${info.name} does not define key field '${info.key}'")
  }

  /**
   * Keyed on the primary-key column; with duplicate keys the later record wins, since ++
   * overwrites earlier pairs.
   */
  private val recordMap = Map.empty[AnyRef, Record] ++
    records.map { r => (r(primaryKeyIdx), r) }

  /**
   * Distinct values in first-seen order: a column holding a, b, a yields List(a, b).
   */
  def values(idx: Int): List[AnyRef] = {
    val set = mutable.LinkedHashSet[AnyRef]()
    records.map(_(idx)).foreach(set +=)
    set.toList
  }

  /**
   * A null key gives None without a lookup.
   */
  def record(key: AnyRef) =
    if (key == null) None else recordMap.get(key)

  override def toString() = s"${info.name}(${records.size} records)"
}

class JDBCDimension(
  val config: CubeConfig,
  val info: DimensionInfo,
  val schema: DataSchema) extends Dimension {

  val selectRecord = s"SELECT * FROM ${info.name} WHERE ${info.key}=?"

  def record(key: AnyRef): Option[Record] = ARM.run { arm =>
    val conn = arm.manage(config.connection.connect)
    val s = arm.manage(conn.prepareStatement(selectRecord))
    s.setObject(1, key)
    val rs = arm.manage(s.executeQuery())
    if (rs.next()) {
      val colCount = schema.size
      val data = new Array[AnyRef](colCount)
      for (i <- 0 until colCount) {
        val value = rs.getObject(i + 1)
        data(i) = if (value == null) DataType.Null else value
      }

      Some(new DimRecord(data))
    }
    else None
  }

  def values(idx: Int): List[AnyRef] = values(schema.column(idx).name)

  def selectValues(field: String) = s"SELECT DISTINCT $field FROM ${info.name}"

  /**
   * Issues SELECT DISTINCT on every call, so the order of values is whatever the database returns;
   * values(idx) reaches here through the column name.
   */
  override def values(name: String): List[AnyRef] = ARM.run { arm =>
    val conn = arm.manage(config.connection.connect)
    val s = arm.manage(conn.prepareStatement(selectValues(name)))

    val rs = arm.manage(s.executeQuery())
    val ret = ListBuffer[AnyRef]()
    while (rs.next()) {
      val value = rs.getObject(1)
      ret += (if (value == null) DataType.Null else value)
    }
    ret.toList
  }
}

object Dimension {
  def build(
    config: CubeConfig,
    info: DimensionInfo): Dimension = ARM.run { arm =>

    val conn = arm.manage(config.connection.connect)
    val s = arm.manage(conn.createStatement())
    val rs = arm.manage(s.executeQuery(info.sql))

    val schema = DataSchema.build(rs.getMetaData())

    val colCount = schema.size
    val recs = ListBuffer[Record]();
    while (rs.next()) {
      val data = new Array[AnyRef](colCount)
      for (i <- 0 until colCount) {
        val value = rs.getObject(i + 1)
        data(i) = if (value == null) DataType.Null else value
      }
      recs += new DimRecord(data)
    }

    return new InMemoryDimension(info, schema, recs.toList)
  }
}
