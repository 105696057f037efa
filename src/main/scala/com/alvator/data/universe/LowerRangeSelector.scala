/*
 * Selects records by column idx against lower only, via compareInclusive with lower passed first.
 */
package com.alvator.data.universe

import com.alvator.data.Value
import com.alvator.data2.{DataSchema, DataRecord}

class LowerRangeSelector(schema: DataSchema, idx: Int, lower: Value) extends RangeSelector(schema, idx) {

  def apply(rec: DataRecord) = {
    val value = rec getData idx
    compareInclusive(lower.value, value)
  }
}
