/*
 * Computes column widths and row heights for a grid of cells, then writes each cell's bounds back
 * through the model. Sizing has two passes. First, each column or row takes the largest of its
 * minimum and the requests of cells that occupy only that column or row. Then each multi-span cell
 * that still lacks room spreads its shortfall over the columns or rows it covers. The apply
 * methods walk the grid row by row and turn these lengths into positions.
 */
package com.alvator.cell

import com.alvator.page._
import util.control.Breaks._

class CellSizer(val cellStructure: CellStructure, val model: CellModel) {
  def determineSizes(): (Array[Twips], Array[Twips]) = {
	val widths = new Array[Twips](cellStructure.columns)
	val heights = new Array[Twips](cellStructure.rows.size)
	for (i <- 0 until (cellStructure.columns)) widths(i) = getSingleWidths(i)
	for (i <- 0 until (cellStructure.rows.size)) heights(i) = getSingleHeights(i)
	// Spanning cells run after all single lengths are set, in cellIndexes order, so growth made
	// for one span is already counted when a later overlapping span is measured.
	for ((r, c) <- cellStructure.cellIndexes) {
	  val cell = cellStructure.getCell(r, c)
	  if (cell != NullCell && !cell.isSpan) {
	    determineWidth(cell, c, widths)
	    determineHeight(cell, r, heights)
	  }
	}
	(widths, heights)
  }
  
  def determineWidths(): Array[Twips] = {
    val widths = new Array[Twips](cellStructure.columns)
	for (i <- 0 until (cellStructure.columns)) widths(i) = getSingleWidths(i)
	for ((r, c) <- cellStructure.cellIndexes) {
	  val cell = cellStructure.getCell(r, c)
	  if (cell != NullCell) determineWidth(cell, c, widths)
	}
	widths
  }
    
  // Only cells with colSpan above 1 act here; single-column cells were already folded in by
  // getSingleWidths.
  private def determineWidth(cell: Cell, c: Int, widths: Array[Twips]) {
    if (cell.colSpan > 1) {
      val width = getLength(widths, c, cell.colSpan)
      val requested = model.getWidth(cell.data)
      if (width < requested) {
        val diff = requested - width
        apportion(widths, c, cell.colSpan, diff)
	  }
	}
  }
  
  private def determineHeight(cell: Cell, r: Int, heights: Array[Twips]) {
    if (cell.rowSpan > 1) {
      val height = getLength(heights, r, cell.rowSpan)
      val requested = model.getHeight(cell.data)
      if (height < requested) {
        val diff = requested - height
	    apportion(heights, r, cell.rowSpan, diff)
	  }
	}
  }
  
  // Positions are running sums: x restarts at zero each row and y grows by that row's height, so a
  // cell's origin is the total size of the columns and rows before it.
  def applySizes(widths: Array[Twips], heights: Array[Twips]) {
    var x = Twips.zero
    var y = Twips.zero
    for (r <- 0 until cellStructure.rows.size) {
      for (c <- 0 until cellStructure.columns) {
        val cell = cellStructure.getCell(r, c)
        if (cell != NullCell) {
          val width = getLength(widths, c, cell.colSpan)
          val height = getLength(heights, r, cell.rowSpan)
          model.setBounds(cell.data, x, y, width, height)
        }
        // This advances past empty slots too, so later cells in the row keep their grid positions.
        x += widths(c)
      }
      x = Twips.zero
      y += heights(r)
    }
  }
  
  def applyWidths(widths: Array[Twips]) {
    var x = Twips.zero
    for (r <- 0 until cellStructure.rows.size) {
      for (c <- 0 until cellStructure.columns) {
        val cell = cellStructure.getCell(r, c)
        if (cell != NullCell) {
          val width = getLength(widths, c, cell.colSpan)
      	  // Only widths are sized here, so y and height are passed as zero.
      	  model.setBounds(cell.data, x, Twips.zero, width, Twips.zero)
        }
        x += widths(c)
      }
      x = Twips.zero
    }
  }
  
  private def getSingleWidths(col: Int): Twips = {
    val cells = cellStructure.cellsInColumn(col).filter(cell => cell.colSpan == 1 && !cell.isSpan)
    // The fold starts from the model's minimum, so a column with no single-span cells still gets
    // that width.
    cells.foldLeft(model.getMinimumWidth(col))((v, c) => v max model.getWidth(c.data))
  }
  
  private def getSingleHeights(row: Int): Twips = {
    val cells = cellStructure.cellsInRow(row).filter(cell => cell.rowSpan == 1 && !cell.isSpan)
    cells.foldLeft(model.getMinimumHeight(row))((v, c) => v max model.getHeight(c.data))
  }
    
  // Sums lengths from idx through idx+span-1; idx+span must not exceed the array length.
  private def getLength(lengths: Array[Twips], idx: Int, span: Int): Twips = {
    (0 until span).foldLeft(Twips(0.0))((v, i) => v + lengths(idx + i))
  }
  
  // Spreads a positive diff over the spanned lengths; the last one takes the remainder
  private def apportion(lengths: Array[Twips], idx: Int, span: Int, diff: Twips) {
    var i = idx
    var s = span
    var d = diff
    breakable {
      // Each pass gives the current length an even share of what is left. For example, a diff of
      // 90 over 3 gives 30, then 30 of the remaining 60, and the last length takes the final 30.
      while (d.value > 0) {
        if (s == 1) {
          lengths(i) += d
          break
        } else {
          val portion = d / s 
	      lengths(i) += portion
	      d -= portion
        }
	    s -= 1
	    i += 1
      }
    }
  }
}

/**
 * Each call builds a fresh sizer; the apply variants compute the sizes first and then hand them to
 * the instance's apply method.
 */
object CellSizer {
  def determineSizes(cellStructure: CellStructure, model: CellModel): (Array[Twips], Array[Twips]) = {
    val cs = new CellSizer(cellStructure, model)
    cs.determineSizes
  }
  
  def applySizes(cellStructure: CellStructure, model: CellModel) {
    val cs = new CellSizer(cellStructure, model)
    val sz = cs.determineSizes
    cs.applySizes(sz._1, sz._2)
  }
  
  def determineWidths(cellStructure: CellStructure, model: CellModel): Array[Twips] = {
    val cs = new CellSizer(cellStructure, model)
    cs.determineWidths
  }
  
  def applyWidths(cellStructure: CellStructure, model: CellModel) {
    val cs = new CellSizer(cellStructure, model)
    cs.applyWidths(cs.determineWidths)
  }
}
