/*
 * In-memory index over an Int array whose last entry is -1. The builder appends that terminator
 * when index is called.
 */
package com.alvator.adhoc.cube.index

import scala.collection.mutable.ListBuffer

class ListIndex(val values: Array[Int]) extends Index {
  def iterator(): Iterator[Int] = values.iterator

  /**
   * An array holding only the terminator has no values, so a length of one or less counts as
   * empty.
   */
  override def isEmpty: Boolean = values.size <= 1
}

object ListIndex {
  class ListIndexBuilder extends IndexBuilder {
    private val buffer = new ListBuffer[Int]

    def set(idx: Int): Unit = buffer += idx

    def index: Index = {
      // -1 terminates the index
      buffer += -1;
      new ListIndex(buffer.toArray)
    }
  }

  def builder() : IndexBuilder = new ListIndexBuilder
}
