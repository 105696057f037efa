/*
 * Projects the first primary-key column out of a `Rows` source. The keys come either as `Value`s
 * or as one-column `key` records. The empty variant returns nothing for a given type.
 */
package com.alvator.data.universe

import com.alvator.data.{RichSchema, Value}
import com.alvator.data2.{DataRecord, DataSchema, DataType}
import com.alvator.v2.ARM

trait PrimaryKeys extends Rows {
  def result(arm: ARM): Iterator[Value]
}

object PrimaryKeys {
  def schema(dataType: DataType) = new DataSchema(
    true,
    Array("key"),
    Array(dataType),
    Array(DataAttributes.pkAttrs))
}

class EmptyPrimaryKeys(val dataType: DataType) extends AbstractRows with PrimaryKeys {
  val schema = PrimaryKeys.schema(dataType)
  def result(arm: ARM): Iterator[Value] = Iterator.empty
  def iterator(arm: ARM): Iterator[DataRecord] = Iterator.empty
}

class BasicPrimaryKeys(val rows: Rows) extends AbstractRows with PrimaryKeys {
  import RichSchema._

  val dataType = rows.pkDataType
  /**
   * Only the first primary-key column is used, so composite keys are reduced to their leading
   * part.
   */
  val idx = rows.schema.pkIdxs(0)
  val schema = PrimaryKeys.schema(dataType)

  /**
   * Both methods re-read the source lazily on each call, one output per input row.
   */
  def result(arm: ARM) =
    rows.iterator(arm) map(r => Value(r.getData(idx), dataType))
  def iterator(arm: ARM) =
    rows.iterator(arm) map(r => new DataRecord(schema, Array[AnyRef](r.getData(idx))))
}
