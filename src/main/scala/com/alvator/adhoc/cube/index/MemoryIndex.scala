/*
 * Keeps integers as packed 4-byte values in a byte array: the builder appends each value passed to
 * set, in call order, and index snapshots those bytes into a MemoryIndex whose iterators read them
 * back in the same order.
 */
package com.alvator.adhoc.cube.index

import java.io._

import com.alvator.v2.RichIO._

class MemoryIndex(val data: Array[Byte]) extends Index {
  def iterator(): Iterator[Int] = new MemoryIndexIterator()

  override def isEmpty: Boolean = data.length == 0

  class MemoryIndexIterator() extends Iterator[Int] {
    var in: DataInputStream = new ByteArrayInputStream(data).data

    /**
     * Reads one value ahead so hasNext can answer without touching the stream.
     */
    var nextValue: Int = readNext()

    def hasNext: Boolean = nextValue >= 0

    def next(): Int = {
      val ret = nextValue
      nextValue = readNext()
      ret
    }

    // Returns -1 once the stream is exhausted, closing it.
    private def readNext(): Int =
      try {
        in.readInt()
      } catch {
        case _: IOException =>
          in.close()
          -1
      }
  }
}

object MemoryIndex {
  def builder(): IndexBuilder = new MemoryIndexBuilder()

  class MemoryIndexBuilder extends IndexBuilder {
    val bytesOut: ByteArrayOutputStream = new ByteArrayOutputStream()

    val out: DataOutputStream = bytesOut.data

    def set(idx: Int): Unit = {
      out.writeInt(idx)
    }

    def index: Index = {
      // Flushes buffered writes so toByteArray includes every value set so far.
      out.flush()
      new MemoryIndex(bytesOut.toByteArray)
    }
  }
}
