/*
 * Gathers the distinct values of one named column from a `Rows` source. They come either as a
 * `Set` of `Value`s or as one-column `unique` records. The empty variant returns an empty set and
 * no records.
 */
package com.alvator.data.universe

import com.alvator.data.{RichSchema, Value}
import com.alvator.data2.{DataRecord, DataSchema, DataType}
import com.alvator.v2.ARM

trait UniqueValues extends Rows {
  def result(arm: ARM): Set[Value]
}

object UniqueValues {
  def schema(dataType: DataType) = new DataSchema(
    true,
    Array("unique"),
    Array(dataType),
    Array(DataAttributes.pkAttrs))
}

class EmptyUniqueValues(val dataType: DataType) extends AbstractRows with UniqueValues {
  val schema = UniqueValues.schema(dataType)
  def result(arm: ARM): Set[Value] = Set.empty
  def iterator(arm: ARM) = Iterator.empty
}

class BasicUniqueValues(val col: String, val rows: Rows) extends AbstractRows with UniqueValues {
  import RichSchema._

  val idx = rows.schema.getColumnIndex(col)
  val dataType = rows.schema.getColumnType(idx)
  val schema = UniqueValues.schema(dataType)

  def result(arm: ARM) =
    // Duplicates collapse through `Value` equality. Equal cells from many rows become one entry.
    rows.iterator(arm).foldLeft(Set.empty[Value]){(set, r) => set + Value(r.getData(idx), dataType)}
  def iterator(arm: ARM) = {
    // a column that is the sole primary key already holds unique values
    if (rows.schema.pkIdxs == Seq(idx))
      rows.iterator(arm) map(r => new DataRecord(schema, Array[AnyRef](r.getData(idx))))
    else
      // Records are collected into a set before iterating, so the whole column is held in memory.
      // Duplicate removal depends on `DataRecord` equality.
      rows.iterator(arm).foldLeft(Set.empty[DataRecord]){(set, r) =>
                                                    set + new DataRecord(schema, Array[AnyRef](r.getData(idx)))} iterator
  }
}
