package com.alvator.data

import scala.language.implicitConversions

import com.alvator.data2.DataRecord
import com.alvator.data.RichSchema._

/**
 * Scala views of a DataRecord.
 */
class RichDataRecord(val record: DataRecord) {

  /**
   * The record's key: the value of the first primary-key column of its schema, with that
   * column's type. Fails when the schema has no primary key.
   */
  def key: Value = {
    val schema = record.getSchema
    schema.pkIdxs match {
      case idx :: _ => Value(record.getData(idx), schema.getColumnType(idx))
      case Nil => throw new IllegalStateException("No primary key in schema: " + schema)
    }
  }
}

object RichDataRecord {
  implicit def record2rich(record: DataRecord): RichDataRecord = new RichDataRecord(record)
}
