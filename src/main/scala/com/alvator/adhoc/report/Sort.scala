/*
 * Closed set of three sort directions; build maps their exact names back to the shared instances
 * and rejects any other string.
 */
package com.alvator.adhoc.report

sealed case class Sort(value: String)

object Sort {
  val Ascending = Sort("Ascending")
  val Descending = Sort("Descending")
  val None = Sort("None")

  def build(s: String) = s match {
    case "Ascending" => Ascending
    case "Descending" => Descending
    case "None" => None
    case _ =>
      throw new IllegalArgumentException(s"Invalid sort: $s")
  }
}
