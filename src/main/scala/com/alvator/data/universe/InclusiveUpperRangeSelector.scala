/*
 * Selects records by column idx against upper only, via compareInclusive with the value passed
 * first.
 */
package com.alvator.data.universe

import com.alvator.data.Value
import com.alvator.data2.{DataSchema, DataRecord}

class InclusiveUpperRangeSelector(schema: DataSchema, idx: Int, upper: Value) extends RangeSelector(schema, idx) {

  def apply(rec: DataRecord) = {
    val value = rec getData idx
    compareInclusive(value, upper.value)
  }
}
