package com.alvator.cell

/**
 * One position of a CellStructure. A cell that starts at its position holds the content and
 * its spans; the positions it covers besides that hold span cells.
 */
class Cell(val rowSpan: Int, val colSpan: Int, content: AnyRef) {
  require(rowSpan > 0 && colSpan > 0)

  def data(): AnyRef = content

  /** True for the positions covered by a spanning cell, other than its first one. */
  def isSpan: Boolean = false

  override def toString() = "Cell(" + rowSpan + "x" + colSpan + ", " + content + ")"
}

/**
 * A position that holds nothing.
 */
object NullCell extends Cell(1, 1, null) {
  override def toString() = "NullCell"
}

/**
 * A position covered by a spanning cell. It carries no content of its own; rowOffset and colOffset
 * lead back from this position to the one where the spanning cell starts.
 */
class SpanCell(val origin: Cell, val rowOffset: Int, val colOffset: Int) extends Cell(1, 1, null) {
  override def isSpan: Boolean = true
  override def toString() = "SpanCell(" + rowOffset + "," + colOffset + ")"
}
