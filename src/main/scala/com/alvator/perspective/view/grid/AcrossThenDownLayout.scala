/*
 * Places a container's children in a grid, filling each row left to right with `across` components
 * before starting the next row. Size queries size each row as the sum of its children's widths and
 * the tallest child's height, then stack the rows. Layout ignores the children's sizes and divides
 * the parent's bounds evenly into cells.
 */
package com.alvator.perspective.view.grid

import java.awt.{List => _, _}
import scala.math.max

class AcrossThenDownLayout(val across: Int) extends LayoutManager {
  //
  // LayoutManager Contract
  //
  override def addLayoutComponent(name: String, c: Component): Unit = {}

  override def removeLayoutComponent(c: Component): Unit = {}

  override def preferredLayoutSize(parent: Container) = {
    val cs = components(parent)
    if (cs.isEmpty) new Dimension else {
      // Each group is one row, and the last row may hold fewer than `across` components.
      val it = for (seq <- cs.grouped(across)) yield getPreferredSize(seq)
      merge(it.toList)
    }
  }

  override def minimumLayoutSize(parent: Container) = {
    val cs = components(parent)
    if (cs.isEmpty) new Dimension else {
      val it = for (seq <- cs.grouped(across)) yield getMinimumSize(seq)
      merge(it.toList)
    }
  }

  override def layoutContainer(parent: Container) = {
    val cs = components(parent)
    val it = cs.grouped(across).toList
    val down = it.size

    val rc = parent.getBounds
    // Splitting length minus one and then adding one to each cell makes neighbouring cells overlap
    // by one pixel, and the last cell ends exactly at the parent's width.
    val widths = split(rc.width - 1, across)
    val heights = split(rc.height - 1, down)

    // Running offsets: widths [3,3,4] give xs [0,3,6,10].
    val xs = widths.foldLeft(List(0)){ (list, w) => (list.head + w) :: list }.reverse
    val ys = heights.foldLeft(List(0)) { (list, h) => (list.head + h) :: list }.reverse

    cs.zipWithIndex.foreach {
      case (c, i) =>
        val x = i % across
        val y = i / across
        c.setBounds(xs(x), ys(y), widths(x) + 1, heights(y) + 1)
    }
  }

  private def components(parent: Container) = {
    parent.getComponents.toList
  }

  private def getPreferredSize(list: Seq[Component]) = {
    list.foldLeft(new Dimension) { (dim, c) =>
      val sz = c.getPreferredSize
      dim.width += sz.width
      dim.height = max(dim.height, sz.height)
      dim
    }
  }

  private def getMinimumSize(list: Seq[Component]) = {
    list.foldLeft(new Dimension) { (dim, c) =>
      val sz = c.getMinimumSize
      dim.width += sz.width
      dim.height = max(dim.height, sz.height)
      dim
    }
  }

  // Rows are stacked: widest row wins, row heights add up
  private def merge(list: Seq[Dimension]) = {
    // Callers pass one entry per row and only do so when there are components, so the list is
    // never empty.
    require(list.nonEmpty)
    val width = list map (d => d.width) reduceLeft { (a, b) =>
      max(a, b)
    }
    val height = list map (d => d.height) reduceLeft { (a, b) =>
      a + b
    }
    new Dimension(width, height)
  }

  // Divides len into the given number of near-equal pieces
  private def split(len: Int, pieces: Int): List[Int] = {
    if (pieces == 0) Nil else {
      val w = len / pieces
      w :: split(len - w, pieces - 1)
    }
  }
}
