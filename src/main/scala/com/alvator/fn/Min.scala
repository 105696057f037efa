/*
 * Tracks the smallest numeric input as a boxed Double, starting empty; each input must be a Number
 * or the cast fails, and undo is unsupported.
 */
package com.alvator.fn

class Min extends Function("Min") {
  var min: Option[java.lang.Double] = None

  def copy() = new Min()
  def init() = min = None
  def update(obj: AnyRef) = {
    val value = obj.asInstanceOf[Number].doubleValue
    min match {
      case None => min = Some(value)
      case Some(x) => if ((value: java.lang.Double).compareTo(x) < 0) {min = Some(value)}
    }
  }

  def result(): Option[AnyRef] = min

  def undo(fn: Function) = throw new UnsupportedOperationException();

  val undoable = false
}
