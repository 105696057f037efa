package com.alvator.cell

import java.awt.Rectangle

/**
 * Where a cell starts in its structure, how far it spans and what it holds.
 */
case class CellId(row: Int, col: Int, rowSpan: Int, colSpan: Int, data: AnyRef) {

  /**
   * The part of this cell that lies inside rc (x is the column, y the row). The data stays the same.
   */
  def constrainTo(rc: Rectangle): CellId = {
    val top = math.max(row, rc.y)
    val left = math.max(col, rc.x)
    val bottom = math.min(row + rowSpan, rc.y + rc.height)
    val right = math.min(col + colSpan, rc.x + rc.width)
    require(bottom > top && right > left, "cell " + this + " lies outside " + rc)
    CellId(top, left, bottom - top, right - left, data)
  }
}
