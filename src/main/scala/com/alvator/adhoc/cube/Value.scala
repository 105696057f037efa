/*
 * Holds a group's display label with an orderable value, so groups can be sorted. Each subclass
 * compares by its own value type and casts the other side to the same subclass, so only values of
 * one kind can be compared with each other.
 */
package com.alvator.adhoc.cube

import java.util.Date

abstract class Value(val label: String) extends Ordered[Value] {
  def value: Any
}

/**
 * The view bound lets any type convertible to Ordered, such as Int or BigDecimal, be compared
 * through value.compare.
 */
class GenericValue[T <% Ordered[T]](label: String, val value: T) extends Value(label) {
  def compare(other: Value) = value.compare(other.asInstanceOf[GenericValue[T]].value)
  
  override def toString = "GenericValue(" + label + "=" + value + ")"
}

class IntValue(label: String, val value: Int) extends Value(label) {
  def compare(other: Value) = value.compare(other.asInstanceOf[IntValue].value) 
  
  override def toString = "IntValue(" + label + "=" + value + ")"
}

class DateValue(label: String, val value: Date) extends Value(label) {
  def compare(other: Value) = {
    val t1 = value.getTime()
    val t2 = other.asInstanceOf[DateValue].value.getTime()
    
    if (t1 < t2) -1
    else if (t1 > t2) 1
    else 0
  }
  
  override def toString = "DateValue(" + label + "=" + value + ")"
}

class StringValue(label: String) extends Value(label) {
  /**
   * The label itself is the value, so strings sort by String.compare on their text.
   */
  def value: String = label
  
  def compare(other: Value) = label.compare(other.asInstanceOf[StringValue].label)
  
  override def toString = "StringValue(" + label + ")"
}
