/*
 * Totals Number inputs and skips other values; result is 0.0 when nothing was added, and undo
 * subtracts another Sum's total, so 10 minus 4 leaves 6.
 */
package com.alvator.fn

class Sum extends Function("Sum") {
  var sum: Double = _

  def copy() = new Sum()
  def init() = sum = 0

  def update(obj: AnyRef) = obj match {
    case number: Number => sum = sum + number.doubleValue
    case _ =>
  }

  def result(): Option[AnyRef] = Some(sum: java.lang.Double)

  def undo(fn: Function) = fn match {
    case that: Sum => sum = sum - that.sum
    case _ => throw new IllegalArgumentException("Sum can't undo " + fn.name);
  }

  val undoable = true
}
