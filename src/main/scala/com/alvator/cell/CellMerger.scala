/*
 * Pastes the cells of another CellStructure into the wrapped one, shifted by the given row and
 * column.
 */
package com.alvator.cell

class CellMerger(cellStructure : CellStructure) {

  def add(row : Int, col : Int, cs : CellStructure) : Unit = {
    cs.rows.toList.zipWithIndex.foreach {case (r, y) =>
      r.cells.zipWithIndex.foreach {case (c, x) =>
        c match {
          // NullCell entries and cells reporting isSpan are not copied.
          case NullCell =>
          case _ if (c.isSpan) =>
          case _ => cellStructure.addCell(row + y, col + x, c.rowSpan, c.colSpan, c.data)
        }
      }
    }
  }
}
