/*
 * Defines a fixed set of named chart types and looks one up by its name string.
 */
package com.alvator.adhoc.chart

sealed case class ChartType(name: String)

object ChartType {
  val PieMulti:ChartType = new ChartType("Pie-Multi")
  val PieMultiRing:ChartType = new ChartType("Pie-Multi-Ring")
  val PieMulti3D:ChartType = new ChartType("Pie-Multi-3D")
  val Bar:ChartType = new ChartType("Bar")
  val Column:ChartType = new ChartType("Column")

  val AllChartTypes: List[ChartType] = List(PieMulti, PieMultiRing, PieMulti3D, Bar, Column)

  /**
   * Exact, case-sensitive match on the names in AllChartTypes, so "Bar" resolves but "bar" throws
   * IllegalArgumentException.
   */
  def byName(s: String):ChartType =
    AllChartTypes.find(_.name == s) match {
      case Some(loc) => loc
      case _ => throw new IllegalArgumentException(s"Unknown chart type: $s")
    }

}
