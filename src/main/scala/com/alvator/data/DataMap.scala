package com.alvator.data

import com.alvator.data.transform.HashDataMap
import com.alvator.data2.{DataRecord, DataSchema}

/**
 * A record as values by column name, as transforms see it. Columns a transform adds need not be
 * in the schema the record came with.
 */
trait DataMap {

  /** The value of the column, or null when it is null or absent. */
  def get(name: String): AnyRef

  def put(name: String, value: Any): Unit

  def names: Seq[String]

  /** A copy of this record with the column set to value; this record is left unchanged. */
  def including(name: String, value: AnyRef): DataMap

  /** The record in the column order of schema; columns absent here are null. */
  def toRecord(schema: DataSchema): DataRecord = {
    val data = new Array[AnyRef](schema.getColumnCount)
    for (i <- 0 until data.length) data(i) = get(schema.getColumnName(i))
    new DataRecord(schema, data)
  }
}

object DataMap {

  /** The values of record by the names of its schema. */
  def apply(record: DataRecord): DataMap = apply(record.getSchema, record.getData)

  def apply(schema: DataSchema, data: Array[AnyRef]): DataMap = {
    val dm = new HashDataMap()
    for (i <- 0 until schema.getColumnCount) dm.put(schema.getColumnName(i), if (i < data.length) data(i) else null)
    dm
  }
}
