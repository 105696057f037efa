/*
 * Computes the minimum and maximum of one column of a `Rows` source. The result can be read as a
 * pair of `Value`s or as a one-record table with `min` and `max` columns. The empty variant yields
 * no pair and no records for a given type.
 */
package com.alvator.data.universe

import com.alvator.data.Value
import com.alvator.data2.{DataRecord, DataSchema, DataType}
import com.alvator.v2.ARM

trait MinMaxResult extends Rows {
  def result(arm: ARM): Option[(Value, Value)]
}

object MinMaxResult {
  def schema(dataType: DataType) = new DataSchema(
    true,
    Array("min", "max"),
    Array(dataType, dataType),
    Array(DataAttributes.pkAttrs, DataAttributes.emptyAttrs))
}

class EmptyMinMaxResult(dataType: DataType) extends AbstractRows with MinMaxResult {
  lazy val schema = MinMaxResult.schema(dataType)
  def result(arm: ARM): Option[(Value, Value)] = None
  def iterator(arm: ARM): Iterator[DataRecord] = Iterator.empty
}

/**
 * The column index and type are resolved once, at construction, from the source schema.
 */
class BasicMinMaxResult(col: String, val rows: Rows) extends AbstractRows with MinMaxResult {
  val idx = rows.schema.getColumnIndex(col)
  val dataType = rows.schema.getColumnType(idx)
  lazy val schema = MinMaxResult.schema(dataType)

  def result(arm: ARM) = {
    val it = rows.iterator(arm)
    if (it.hasNext){
      // On ties, `min` and `max` keep the first argument, so the earliest row wins.
      def min(o1: AnyRef, o2: AnyRef) = if (dataType.compare(o1, o2) <= 0) o1 else o2
      def max(o1: AnyRef, o2: AnyRef) = if (dataType.compare(o1, o2) >= 0) o1 else o2
      def test(a: (AnyRef, AnyRef), b: (AnyRef, AnyRef)) = (min(a._1, b._1), max(a._2, b._2)) 
      // Each cell is paired with itself so a single pass carries both bounds. For example, 3, 1, 5
      // gives (3,3), then (1,3), then (1,5).
      val minmax = it map(r => r.getData(idx)) map(o => (o, o)) reduceLeft(test)
      Some((Value(minmax._1, dataType), Value(minmax._2, dataType)))
    } else None
  }
  def iterator(arm: ARM) =
    // The `Option` becomes an iterator of zero or one record, and a new scan runs on each call.
    result(arm) map(r => new DataRecord(schema, Array[AnyRef](r._1, r._2))) iterator
}
