/*
 * Exposes one column of a row source as Value objects or as one-column records whose schema has a
 * single column named key. BasicValues rereads its source on each call, and EmptyValues yields
 * nothing.
 */
package com.alvator.data.universe

import com.alvator.data.Value
import com.alvator.data2._
import com.alvator.v2.ARM

trait Values extends Rows {
  def result(arm: ARM): Iterator[Value]
}

object Values {

  def schema(dataType: DataType) =
    new DataSchema(true, Array[String]("key"), Array[DataType](dataType))
}

class EmptyValues(dataType: DataType) extends AbstractRows with Values {

  val schema = Values.schema(dataType)

  def result(arm: ARM): Iterator[Value] = Iterator.empty

  def iterator(arm: ARM) = Iterator.empty
}

class BasicValues(col: String, rows: Rows) extends AbstractRows with Values {
  /**
   * The column index and type are resolved once at construction, not per record.
   */
  val idx = rows.schema.getColumnIndex(col)
  val dataType = rows.schema.getColumnType(idx)
  val schema = Values.schema(dataType)

  def result(arm: ARM): Iterator[Value] =
    for (
      r <- rows.iterator(arm)
    ) yield Value(r getData idx, dataType)

  def iterator(arm: ARM): Iterator[DataRecord] =
    for (
      r <- rows.iterator(arm)
    ) yield new DataRecord(schema, Array(r getData idx))
}
