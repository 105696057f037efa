/*
 * A function object that turns a column into a predef field element through the creator's
 * buildPreDefField.
 */
package com.alvator.adhoc.report.init

import scala.xml.Elem

class ColumnToPreDefField(outer: ReportCreator) extends (ReportCreator#Column => Elem) {
  import outer._

  def apply(col: ReportCreator#Column): Elem = buildPreDefField(col)
}
