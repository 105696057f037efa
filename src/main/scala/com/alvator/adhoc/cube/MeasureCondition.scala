/*
 * Turns an XML node into a conditional rule that compares a measure value with a constant and
 * applies only at enabled locations. When.getInstance maps a display name to a comparison object,
 * build reads the node's attributes and text, and matches checks the enabled flag, then the
 * location, then the comparison. The fg and bg strings are only carried here.
 */
package com.alvator.adhoc.cube

import com.alvator.v2.LoggingHelper
import com.alvator.v2.XMLUtil._
import scala.xml.Node

trait When { def test(constant: Double, variable: Double): Boolean }

object When {
  /**
   * A name outside these six throws a MatchError, which build catches and turns into None.
   */
  def getInstance(name: String): When = name match {
    case "Less Than"     => LessThan
    case "More Than"     => MoreThan
    case "Equals"        => Equals
    case "Not Less Than" => NotLessThan
    case "Not More Than" => NotMoreThan
    case "Not Equals"    => NotEquals
  }

  /**
   * The constant comes first and the value tested second, so LessThan.test(10, 3) is true because
   * 3 < 10.
   */
  object LessThan extends When { def test(constant: Double, variable: Double): Boolean = variable < constant }

  object MoreThan extends When { def test(constant: Double, variable: Double): Boolean = variable > constant }

  object Equals extends When { def test(constant: Double, variable: Double): Boolean = variable == constant }

  /**
   * Each negation inverts its base test, so a NaN value, which fails every Double comparison,
   * passes all three Not variants.
   */
  object NotLessThan extends When { def test(constant: Double, variable: Double): Boolean = !LessThan.test(constant, variable) }

  object NotMoreThan extends When { def test(constant: Double, variable: Double): Boolean = !MoreThan.test(constant, variable) }

  object NotEquals extends When { def test(constant: Double, variable: Double): Boolean = !Equals.test(constant, variable) }
}

class MeasureCondition(val when: When, val constant: Double,
                       val fg: String, val bg: String,
                       val cells: Boolean, val hTotals: Boolean,
                       val vTotals: Boolean, val enabled: Boolean) {
  import MeasureCondition._

  def matches(variable: Double, location: Location): Boolean =
    if (enabled) {
      val cellsOk: Boolean = location match {
        case Cell   => cells
        case HTotal => hTotals
        case VTotal => vTotals
        // Total locations pass if either total flag is set.
        case Total  => hTotals || vTotals
      }
      cellsOk && when.test(constant, variable)
    }
    else false
}

object MeasureCondition extends LoggingHelper {
  /**
   * Any Throwable raised while reading, such as a MatchError from an unknown name or a
   * NumberFormatException from a non-numeric body, is logged and yields None.
   */
  def build(m: Node): Option[MeasureCondition] = try {
      val when: When = When.getInstance(textOrFail(m, "@when"))
      // The constant is the node's whole text content, so a node whose text is 10 gives 10.0.
      val constant: Double = m.text.toDouble
      val fg: String = textOrFail(m, "@fg")
      val bg: String = textOrFail(m, "@bg")
      // Only the exact text "true" sets a flag, and an absent attribute counts as false.
      val cells: Boolean = textOrElse(m, "@cells", "false") == "true"
      val hTotals: Boolean = textOrElse(m, "@htotals", "false") == "true"
      val vTotals: Boolean = textOrElse(m, "@vtotals", "false") == "true"
      val enabled: Boolean = textOrElse(m, "@enabled", "false") == "true"
      Some(new MeasureCondition(when, constant, fg, bg, cells, hTotals, vTotals, enabled))
    } catch {
      case error: Throwable => warn(s"Error building measure condition: $error"); None
    }

  /**
   * matches compares these four values by reference, so any other Location instance causes a
   * MatchError there.
   */
  sealed class Location
  val Cell = new Location
  val HTotal = new Location
  val VTotal = new Location
  val Total = new Location
}
