/*
 * Rows are handled by calling startRows, then processRow once per row, then endRows. RowHolder
 * records these calls in order, adding the StartRow and EndRow markers (rows with no cells) around
 * the rows.
 */
package com.alvator.cell

trait RowProcessor {
  def startRows() : Unit
  def processRow(row: Row) : Unit
  def endRows() : Unit
}

class RowHolder extends RowProcessor {
  import scala.collection.mutable.ListBuffer

  val rows = new ListBuffer[Row]
  
  def startRows(): Unit = rows += StartRow
  def processRow(row: Row): Unit = rows += row
  def endRows(): Unit = rows += EndRow
  
  object StartRow extends Row (Array[Cell]()) {
    override def toString() = "StartRow"
  }
  object EndRow extends Row (Array[Cell]()) {
    override def toString() = "EndRow"
  }
}
