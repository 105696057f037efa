/*
 * Selects records by column idx against upper only, via compareExclusive with the value passed
 * first.
 */
package com.alvator.data.universe

import com.alvator.data.Value
import com.alvator.data2.{DataSchema, DataRecord}

class ExclusiveUpperRangeSelector(schema: DataSchema, idx: Int, upper: Value) extends RangeSelector(schema, idx) {

  def apply(rec: DataRecord) = {
    val value = rec getData idx
    compareExclusive(value, upper.value)
  }
}
