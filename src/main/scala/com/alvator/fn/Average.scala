/*
 * Running mean of Number inputs: update adds to sum and count, result divides them, and undo
 * subtracts another Average's totals.
 */
package com.alvator.fn

class Average extends Function("Average") {
  var sum: Double = _
  var count: Int  = _

  def copy() = new Average()

  def init() = {
    sum = 0
    count = 0
  }

  def update(obj: AnyRef) = obj match {
    case number: Number =>
      sum = sum + number.doubleValue
      count = count + 1
    case _ =>
  }

  /**
   * With no numbers seen the result is None; inputs 2, 4 and 9 give 15 / 3 = 5.0.
   */
  def result(): Option[AnyRef] = if (count == 0) None else Some((sum / count): java.lang.Double)

  def undo(fn: Function) = fn match {
    case that: Average =>
      sum = sum - that.sum
      count = count - that.count;
    case _ => throw new IllegalArgumentException("Average can't undo " + fn.name);
  }

  val undoable = true
}
