/*
 * Keeps the most recent value passed to update; undo is unsupported and throws.
 */
package com.alvator.fn

class Last extends Function("Last") {
  var value: Option[AnyRef] = None

  def copy() = new Last()
  def init() {}
  def update(obj: AnyRef) = value = Some(obj)
  def result()         = value

  def undo(fn: Function) = throw new UnsupportedOperationException();

  val undoable = false
}
