/*
 * Keeps the first value passed to update and ignores later ones; it cannot be undone, so undo
 * throws.
 */
package com.alvator.fn

class First extends Function("First") {
  var value: Option[AnyRef] = None

  def copy() = new First()
  def init() {}
  def update(obj: AnyRef) = {
    if (value.equals(None)) {
      value = Some(obj)
    }
  }

  def result()                  = value
  def undo(fn: Function)        = throw new UnsupportedOperationException();
  val undoable                  = false
}
