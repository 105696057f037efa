/*
 * Builds record predicates that test one schema column against optional lower and upper bounds,
 * choosing the concrete selector from which bounds are given and the excl flag; subclasses compare
 * values through the shared column type.
 */
package com.alvator.data.universe

import com.alvator.data.Value
import com.alvator.data2.{DataRecord, DataSchema, DataType}

object RangeSelector {
    def apply(schema: DataSchema, idx: Int, lower: Option[Value], upper: Option[Value], excl: Boolean = false): RangeSelector =
        (lower, upper) match {
            // With only a lower bound, excl is not consulted.
            case (Some(l), None) => new LowerRangeSelector(schema, idx, l)
            case (Some(l), Some(u)) =>
                if (!excl) new InclusiveFullRangeSelector(schema, idx, l, u)
                else new ExclusiveFullRangeSelector(schema, idx, l, u)
            case (None, Some(u)) =>
                if (!excl) new InclusiveUpperRangeSelector(schema, idx, u)
                else new ExclusiveUpperRangeSelector(schema, idx, u)
            // With neither bound given, construction fails with IllegalArgumentException.
            case (None, None) =>
                throw new IllegalArgumentException("Either Upper or Lower bounds or both must be defined!")
        }

    def not(rs: RangeSelector): DataRecord => Boolean = !rs.apply(_)
}

abstract class RangeSelector(schema: DataSchema, idx: Int) extends (DataRecord => Boolean) {
    /**
     * Resolved once at construction from column idx; both comparison helpers use it.
     */
    val dtype: DataType = schema.getColumnType(idx)

    def apply(rec: DataRecord): Boolean

    /**
     * True when a sorts at or before b by dtype.compare; compareExclusive needs strictly before.
     */
    final def compareInclusive(a: Any, b: Any): Boolean = dtype.compare(a, b) <= 0
    final def compareExclusive(a: Any, b: Any): Boolean = dtype.compare(a, b) < 0
}
