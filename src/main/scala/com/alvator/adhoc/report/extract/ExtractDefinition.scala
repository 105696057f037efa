/*
 * Holds the settings of one extract: a column name, a Top or Bottom position, a numeric value, and
 * percent and summation flags.
 */
package com.alvator.adhoc.report.extract

class ExtractDefinition(val columnName: String, val position: ExtractDefinition.Position,
                        val value: Double, val percent: Boolean, val summation: Boolean)

object ExtractDefinition {
  class Position

  val Top = new Position()
  val Bottom = new Position()
}
