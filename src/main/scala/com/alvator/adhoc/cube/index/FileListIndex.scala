/*
 * Array-backed index tied to a Path, filled by copying a FileIndex's values in order and then
 * appending a -1 terminator. Because optPath returns the path, IndexUtil sends these indexes to
 * its cached set operations.
 */
package com.alvator.adhoc.cube.index

import scala.collection.mutable.ListBuffer

class FileListIndex(val path: Path, override val values: Array[Int]) extends ListIndex(values) {
  override def optPath: Option[Path] = Some(path)
}

object FileListIndex {
  class FileListIndexBuilder(path: Path) extends IndexBuilder {

    private val buffer = new ListBuffer[Int]

    def set(idx: Int): Unit = buffer += idx

    def index: Index = {
      // -1 terminates the index
      buffer += -1;
      new FileListIndex(path, buffer.toArray)
    }
  }

  def build(path: Path): Index = {
    val lib = new FileListIndexBuilder(path)
    for (idx <- new FileIndex(path).iterator) { lib.set(idx) }
    lib.index
  }
}
