/*
 * Chooses foreground and background colors for a measure cell: a numeric result is checked against
 * the measure's conditions in order, and the first one matching the value and the intersection's
 * location supplies both colors; any other result gets no colors.
 */
package com.alvator.adhoc.cube

import com.alvator.adhoc.cube.MeasureCondition.Location

class CellColors(val fg: Option[String],
                 val bg: Option[String])

object CellRenderer {

  def getColors(mp: StandardMeasureProcessor): CellColors = {
    mp.result match {
      case Some(value: AnyRef) => value match {
        case num: Number =>
          val conditions: List[MeasureCondition] = mp.mexp.conditions
          if (conditions.isEmpty)
            NoCellColors
          else {
            val location: Location = mp.intersection.location
            findMatch(conditions, num, location) map getCellColors getOrElse NoCellColors
          }
        case _ => NoCellColors
      }
      case _ => NoCellColors
    }
  }

  def findMatch(conditions: List[MeasureCondition], value: Number, location: Location): Option[MeasureCondition] =
    conditions.find(_.matches(value.doubleValue(), location))

  /**
   * Shared result with both colors set to None.
   */
  val NoCellColors = new CellColors(None, None)

  def getCellColors(mc: MeasureCondition): CellColors =
    new CellColors(Some(mc.fg), Some(mc.bg))
}
