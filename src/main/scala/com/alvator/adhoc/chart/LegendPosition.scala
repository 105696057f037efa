/*
 * Defines a fixed set of named legend positions and resolves a name to one of them by an exact,
 * case-sensitive match.
 */
package com.alvator.adhoc.chart

object LegendPosition {
  val None      = LegendPosition("None")
  val North     = LegendPosition("North")
  val South     = LegendPosition("South")
  val East      = LegendPosition("East")
  val West      = LegendPosition("West")
  val NorthEast = LegendPosition("NorthEast")
  val NorthWest = LegendPosition("NorthWest")
  val SouthEast = LegendPosition("SouthEast")
  val SouthWest = LegendPosition("SouthWest")

  val AllLegendPositions = List(None, North, South, East, West, NorthEast, NorthWest, SouthEast, SouthWest)

  /**
   * Searches AllLegendPositions in order, so "North" resolves but "north" throws
   * IllegalArgumentException rather than returning a value.
   */
  def byName(s: String) = AllLegendPositions.find(_.name == s) match {
    case Some(loc) => loc
    case _ => throw new IllegalArgumentException("Unknown legend position: " + s)
  }
}

sealed case class LegendPosition(name: String)
