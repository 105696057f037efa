/*
 * A function object that turns a column into a FieldInfo by delegating to the creator's
 * buildFieldInfo.
 */
package com.alvator.adhoc.report.init

import com.alvator.adhoc.report.config.FieldInfo

class ColumnToFieldInfo(outer: ReportCreator) extends (ReportCreator#Column => FieldInfo) {
  import outer._

  def apply(col: ReportCreator#Column): FieldInfo = buildFieldInfo(col)
}
