package com.alvator.data

import com.alvator.data2.DataType

/**
 * A single value together with its data type, such as a key or a range bound. Values are equal
 * when both the value and the type are.
 */
case class Value(value: AnyRef, dataType: DataType) {
  override def toString: String = String.valueOf(value)
}
