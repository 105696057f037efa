/*
 * Selects records by column idx, checking both bounds with compareInclusive: lower before the
 * value, then the value before upper.
 */
package com.alvator.data.universe

import com.alvator.data.Value
import com.alvator.data2.{DataSchema, DataRecord}

class InclusiveFullRangeSelector(schema: DataSchema, idx: Int, lower: Value, upper: Value)
    extends RangeSelector(schema, idx) {

  def apply(rec: DataRecord) = {

    val value = rec getData idx
    (compareInclusive(lower.value, value)) && (compareInclusive(value, upper.value))
  }
}
