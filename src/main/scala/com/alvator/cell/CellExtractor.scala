/*
 * Copies a width-by-height window of a CellStructure into a new one, moving each cell's position
 * so it is measured from the window's corner.
 */
package com.alvator.cell

class CellExtractor(cs : CellStructure) {

  def get(name : String, left : Int, top : Int, width : Int, height : Int) : CellStructure = {
    require(width > 0)
    require(height > 0)

    val ret = new CellStructure(name, width)
    // collect every distinct cell that touches the requested area
    val set = (top until top + height).foldLeft (Set.empty[CellId]) {(set, r) =>
      set ++ (left until left + width).flatMap {c => cs.getCellId(r, c)}
    }

    val rc = new java.awt.Rectangle(left, top, width, height)
    set.foreach {cid =>
      val item = cid.constrainTo(rc)
      // With top 3, a cell at row 5 lands at row 2.
      ret.addCell(item.row - top, item.col - left, item.rowSpan, item.colSpan, item.data)
    }
    ret
  }
}
