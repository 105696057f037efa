package com.alvator.cell

/**
 * One row of a CellStructure: a fixed number of positions, with an optional type (such as
 * "report-header", "group-header-1", "report-footer") and name that exporters split and label by.
 */
class Row(val cells: Array[Cell]) {
  var rowType: Option[String] = None
  var rowName: Option[String] = None

  /** Puts data at column x, spanning one column. */
  def addCell(x: Int, data: AnyRef): Unit = addCell(x, data, 1)

  /** Puts data at column x, spanning colSpan columns; the covered columns become span cells. */
  def addCell(x: Int, data: AnyRef, colSpan: Int): Unit = {
    val span = math.max(1, math.min(colSpan, cells.length - x))
    val cell = new Cell(1, span, data)
    cells(x) = cell
    for (i <- 1 until span) cells(x + i) = new SpanCell(cell, 0, i)
  }

  override def toString() = "Row(" + rowType.getOrElse("") + ": " + cells.mkString(", ") + ")"
}

object Row {
  /** A row of width positions that all hold NullCell. */
  def empty(width: Int): Row = new Row(Array.fill[Cell](width)(NullCell))
}
