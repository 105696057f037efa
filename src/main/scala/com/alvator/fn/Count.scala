/*
 * Counts each update call whatever the value passed; undo subtracts another Count's tally, so 5
 * minus 2 leaves 3.
 */
package com.alvator.fn

class Count extends Function("Count") {
  var count: Int = _

  def copy() = new Count()
  def init() = this.count = 0
  def update(obj: AnyRef) = count = count + 1
  def result(): Option[AnyRef] = Some(count.asInstanceOf[AnyRef])

  def undo(fn: Function) = fn match {
    case that: Count => count = count - that.count
    case _ => throw new IllegalArgumentException("Count can't undo " + fn.name);
  }

  val undoable = true
}
