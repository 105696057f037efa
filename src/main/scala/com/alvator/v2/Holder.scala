package com.alvator.v2

/**
 * A mutable slot that may be empty. It compares equal to None while empty, and to the value it
 * holds (or to the same Option, or another Holder with the same content) once set.
 */
class Holder[T] {
  var t: Option[T] = None

  /** The held value, or null while empty. */
  def value: T = t.getOrElse(null.asInstanceOf[T])

  def isDefined: Boolean = t.isDefined

  /** Setting null empties the holder. */
  def set(v: T): Unit = t = Option(v)

  override def equals(other: Any): Boolean = other match {
    case h: Holder[_] => t == h.t
    case o: Option[_] => t == o
    case v => t.exists(_ == v)
  }

  override def hashCode: Int = t.map(_.hashCode).getOrElse(0)

  override def toString: String = "Holder(" + t.map(String.valueOf(_)).getOrElse("") + ")"
}
