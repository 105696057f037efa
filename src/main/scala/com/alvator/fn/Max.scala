/*
 * Tracks the largest numeric input as a boxed Double, starting empty; each input must be a Number
 * or the cast fails, and undo is unsupported.
 */
package com.alvator.fn

class Max extends Function("Max") {
  var max: Option[java.lang.Double] = None

  def copy() = new Max()
  def init() = max = None
  def update(obj: AnyRef) = {
    val value = obj.asInstanceOf[Number].doubleValue
    max match {
      case None => max = Some(value)
      case Some(x) => if ((value: java.lang.Double).compareTo(x) > 0) {max = Some(value)}
    }
  }

  def result(): Option[AnyRef] = max

  def undo(fn: Function) = throw new UnsupportedOperationException();

  val undoable = false
}
