package com.alvator.v2.form

/** Supplies the data a form needs while it is built, such as the choices of a lookup. */
trait FormSource {
  def lookup(lookup: LookupInfo): Array[String]
}
