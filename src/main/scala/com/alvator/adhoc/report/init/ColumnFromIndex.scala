/*
 * Maps a schema column index to a Column with that column's name and type, read from the creator's
 * schema.
 */
package com.alvator.adhoc.report.init

class ColumnFromIndex(val outer: ReportCreator) extends (Int => ReportCreator#Column) {
  import outer._

  def apply(i: Int): Column = new Column(schema.getColumnName(i), schema.getColumnType(i))
}
