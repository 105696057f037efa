package com.alvator.adhoc.cube.request

import com.alvator.adhoc.cube.{DimLevel, Level, RootLevel}

abstract sealed class TotalsPosition
object TotalsAfter extends TotalsPosition
object TotalsBefore extends TotalsPosition

/** Represents an axis in the cube.
  *
  * An axis has a list of levels, a flag indicating whether to hide empty
  * rows and a totals position.
  *
  * @constructor Create an axis with the specified list of levels.
  * @param levels the levels to create the axis from
  */
class CubeRequestAxis(val levels: List[Level], val hideEmpty: Boolean, val totalsPosition: TotalsPosition)
{
  /** Returns the info ids of the dims used in this axis. */
  def dimsUsed: Set[String] = levels.foldLeft(Set.empty[String]) { (set, level) =>
    // Only a DimLevel adds an info id, and repeats collapse in the Set. A RootLevel adds nothing,
    // and any other Level kind would throw a MatchError.
    level match {
      case dl: DimLevel => set + dl.dimIdx.infoId
      case rl: RootLevel => set
    }
  }

  override def toString = levels.mkString("CubeRequestAxis(", ",", ")")
}
