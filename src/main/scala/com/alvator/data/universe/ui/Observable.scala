/*
 * Keeps registered callbacks and invokes each, in registration order, with the changed value.
 */
package com.alvator.data.universe.ui

import scala.collection.mutable.ListBuffer

trait Observable[T] {
  private val observers = new ListBuffer[T => Unit]

  def onChange(fn: T => Unit) = observers += fn

  def notifyChanged(t: T) = {
    observers.foreach(_.apply(t))
  }
}
