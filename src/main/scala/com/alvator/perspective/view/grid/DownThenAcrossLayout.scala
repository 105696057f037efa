/*
 * Lays out a container's children in columns of `down` cells, filling each column top to bottom
 * before starting the next. The size queries treat each column as wide as its widest child and as
 * tall as its children stacked, then place columns side by side. layoutContainer ignores child
 * sizes and splits the parent's bounds evenly into that grid.
 */
package com.alvator.perspective.view.grid

import java.awt.{Component, Container, Dimension, LayoutManager}

//noinspection ScalaStyle
class DownThenAcrossLayout(val down: Int) extends LayoutManager {

  def addLayoutComponent(name: String, c: Component): Unit = {}
  def removeLayoutComponent(c: Component): Unit = {}

  def preferredLayoutSize(parent: Container): Dimension = {
    val cs = components(parent)
    if (cs.isEmpty) return new Dimension
    // Each run of `down` consecutive children forms one column, and the last column may be
    // shorter.
    val it: Iterator[List[Component]] = cs.grouped(down)
    val sizes = it.map(getPreferredSize).toList
    merge(sizes)
  }

  def minimumLayoutSize(parent: Container): Dimension = {
    val cs = components(parent)
    if (cs.isEmpty) return new Dimension
    val it: Iterator[List[Component]] = cs.grouped(down)
    val sizes = it.map(getMinimumSize).toList
    merge(sizes)
  }

  def layoutContainer(parent: Container): Unit = {
    val cs = components(parent)
    val it: Iterator[List[Component]] = cs.grouped(down)
    val across = it.toList.size
    
    val rc = parent.getBounds
    // One pixel is taken off the span here and added back to every cell, so neighbouring cells
    // overlap by one pixel.
    val widths = split(rc.width - 1, across)
    val heights = split(rc.height - 1, down)
    
    // running offsets of each column and row, starting at 0
    val xs = widths.foldLeft(0 :: Nil){(a, w) => (a.head + w) :: a}.reverse
    val ys = heights.foldLeft(0 :: Nil){(a, h) => (a.head + h) :: a}.reverse
    
    for ((c, i) <- cs.zipWithIndex) {
      // Child 4 with down 3 lands in column 1, row 1.
      val x = i / down
      val y = i % down
      c.setBounds(xs(x), ys(y), widths(x) + 1, heights(y) + 1)
    }
  }
  
  private def components(parent: Container): List[Component] = parent.getComponents.toList
  
  private def getPreferredSize(list: Seq[Component]): Dimension =
    (new Dimension /: list) {(dim, c) =>
      val sz = c.getPreferredSize
      dim.width = math.max(dim.width, sz.width)
      dim.height += sz.height
      dim
    }
  
  private def getMinimumSize(list: Seq[Component]): Dimension =
    (new Dimension /: list) {(dim, c) =>
      val sz = c.getMinimumSize
      dim.width = math.max(dim.width, sz.width)
      dim.height += sz.height
      dim
    }
  
  private def merge(list: Seq[Dimension]): Dimension = {
    // Both callers return early when there are no children, so there is at least one column here.
    require(list.isEmpty == false)
    val width = list.map(_.width).reduceLeft(_ + _)
    val height = list.map(_.height).reduceLeft(math.max(_, _))
    new Dimension(width, height)
  }
  
  /**
   * Each piece is the floor of what remains over the pieces left, so leftovers go to later pieces:
   * split(10, 3) gives 3, 3, 4.
   */
  private def split(len: Int, pieces: Int): List[Int] =
    if (pieces == 0) Nil else {
      val w = len / pieces
      w :: split(len - w, pieces - 1)
    }

}
