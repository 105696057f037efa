package com.alvator.cell

import scala.collection.mutable

/**
 * A grid of cells addressed (row, column), a fixed number of columns wide and growing downwards
 * as cells are added. Cells may span several rows and columns. Properties carry layout facts
 * (for example "RowHeaderCount", "ColumnHeaderCount") to the exporters.
 */
class CellStructure(val name: String, val columns: Int) {
  val rows = new mutable.ArrayBuffer[Row]
  val properties = new mutable.HashMap[String, Any]

  /**
   * Puts data at (row, col) spanning rowSpan rows and colSpan columns, adding rows as needed.
   * Spans reaching past the last column are cut at it.
   */
  def addCell(row: Int, col: Int, rowSpan: Int, colSpan: Int, data: AnyRef): Unit = {
    require(row >= 0 && col >= 0 && col < columns, "cell (" + row + "," + col + ") outside " + columns + " columns")
    val cSpan = math.max(1, math.min(colSpan, columns - col))
    val rSpan = math.max(1, rowSpan)
    while (rows.size < row + rSpan) rows += Row.empty(columns)
    val cell = new Cell(rSpan, cSpan, data)
    for (r <- 0 until rSpan; c <- 0 until cSpan) {
      rows(row + r).cells(col + c) = if (r == 0 && c == 0) cell else new SpanCell(cell, r, c)
    }
  }

  /** The cell at (row, col); NullCell where nothing is, also outside the grid. */
  def getCell(row: Int, col: Int): Cell =
    if (row < 0 || row >= rows.size || col < 0 || col >= columns) NullCell
    else {
      val cells = rows(row).cells
      if (col < cells.length && cells(col) != null) cells(col) else NullCell
    }

  /** The cell covering (row, col), located where it starts; None for an empty position. */
  def getCellId(row: Int, col: Int): Option[CellId] = getCell(row, col) match {
    case NullCell => None
    case s: SpanCell =>
      Some(CellId(row - s.rowOffset, col - s.colOffset, s.origin.rowSpan, s.origin.colSpan, s.origin.data))
    case cell => Some(CellId(row, col, cell.rowSpan, cell.colSpan, cell.data))
  }

  /** Every (row, column) position of the grid, row by row. */
  def cellIndexes: Seq[(Int, Int)] = for (r <- 0 until rows.size; c <- 0 until columns) yield (r, c)

  /** The non-empty cells of a column, span cells included. */
  def cellsInColumn(col: Int): Seq[Cell] = (0 until rows.size).map(getCell(_, col)).filter(_ != NullCell)

  /** The non-empty cells of a row, span cells included. */
  def cellsInRow(row: Int): Seq[Cell] = (0 until columns).map(getCell(row, _)).filter(_ != NullCell)

  override def toString() = "CellStructure(" + name + ", " + columns + " x " + rows.size + ")"
}
