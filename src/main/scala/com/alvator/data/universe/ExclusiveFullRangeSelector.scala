/*
 * Selects records by column idx, passing lower before the value to compareInclusive and the value
 * before upper to compareExclusive.
 */
package com.alvator.data.universe

import com.alvator.data.Value
import com.alvator.data2.{DataSchema, DataRecord}

class ExclusiveFullRangeSelector(schema: DataSchema, idx: Int, lower: Value, upper: Value)
    extends RangeSelector(schema, idx) {

  def apply(rec: DataRecord) = {

    val value = rec getData idx
    (compareInclusive(lower.value, value)) && (compareExclusive(value, upper.value))
  }
}
