/*
 * Stores integer positions as a flat file of 4-byte ints: the builder buffers values and appends
 * them in batches, FileIndex streams them back in write order, and load chooses between streaming
 * and an in-memory list by file size.
 */
package com.alvator.adhoc.cube.index

import java.io.IOException

import com.alvator.v2.ARM
import com.alvator.v2.RichIO._

import scala.collection.mutable.ListBuffer

class FileIndex(val path: Path) extends Index {
    def file = path.cxt.store.getFile(path.node)

    def iterator() = 
        if (isEmpty)
            Nil.iterator
        else new FileIterator
    
    override def isEmpty = file.length == 0

    override def optPath: Option[Path] = Some(path)

    class FileIterator extends Iterator[Int] {
        var in = file.input.buffered.data
        /**
         * Reads one value ahead so hasNext needs no stream access.
         */
        var nextValue = readNext()

        /**
         * Stored values must be non-negative, since a negative int ends iteration just like end of
         * stream.
         */
        def hasNext = nextValue >= 0

        def next() = {
            val ret = nextValue
            nextValue = readNext()
            ret
        }

        // -1 marks the end of the stream
        private def readNext() =
            try
                in.readInt
            catch {
                case _: IOException =>
                    in.close
                    -1
            }
    }
}

object FileIndex {
    val PreloadLength = 10000

    class FileIndexBuilder(val path: Path, val append: Boolean) extends IndexBuilder {
        val WriteBufferSize = 1000
        val file = path.cxt.store.getFile(path.node)
        file.getParentFile.mkdirs
        if (!append)
            file.output.close
        val list = new ListBuffer[Int]

        def set(idx: Int) {
            list += idx
            // Flushes once the buffer exceeds 1000 entries, so each batch writes 1001 ints.
            if (list.size > WriteBufferSize)
                flush
        }

        /**
         * Call after the last set; otherwise values still below the threshold never reach the
         * file.
         */
        def index = {
            flush
            new FileIndex(path)
        }

        private def flush {
            if (list.size > 0)
                ARM.run { arm =>
                    val out = arm.manage(file.append.buffered.data)
                    for (x <- list)
                        out.writeInt(x)
                    list.clear
                }
        }
    }

    def builder(path: Path): IndexBuilder =
        new FileIndexBuilder(path, false)

    def appender(path: Path): IndexBuilder =
        new FileIndexBuilder(path, true)

    // small index files are read into memory, larger ones are streamed
    def load(path: Path): Index = {
        val file = path.cxt.store.getFile(path.node)
        // Length is in bytes, so files under 10000 bytes (under 2500 ints) are preloaded.
        if (file.length < PreloadLength) FileListIndex.build(path) 
        else new FileIndex(path)
    }
}
