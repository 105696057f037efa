package com.alvator.data2

import java.io.{BufferedInputStream, BufferedOutputStream, DataInputStream, DataOutputStream, EOFException, File, FileInputStream, FileOutputStream}
import java.util.{Comparator, PriorityQueue}

import scala.collection.mutable.ArrayBuffer

/**
 * Sorts records by the given criteria using at most about `memory` bytes of heap. Records are
 * collected in memory; when the estimate passes the limit the collected run is sorted and written
 * to a temporary file. getReader merges the runs. Equal records keep their arrival order.
 */
class ExternalSortWriter(val schema: DataSchema, val criteria: Seq[SortCriteria], val memory: Long) {

  private val buffer = new ArrayBuffer[DataRecord]
  private var bufferSize = 0L
  private val runs = new ArrayBuffer[File]

  private val ordering: Ordering[DataRecord] = new Ordering[DataRecord] {
    def compare(a: DataRecord, b: DataRecord): Int = {
      for (c <- criteria) {
        val r = schema.getColumnType(c.idx).compare(a.getData(c.idx), b.getData(c.idx))
        if (r != 0) return if (c.asc) r else -r
      }
      0
    }
  }

  def add(record: DataRecord): Unit = {
    buffer += record
    bufferSize += estimate(record)
    if (bufferSize > memory) spill()
  }

  /**
   * Iterates the records in sorted order. Temporary files are removed once read to the end, on a
   * read error, or when the returned iterator is closed as an AutoCloseable (when runs were spilled).
   * Adding records after this call is not supported.
   */
  def getReader(): Iterator[DataRecord] = {
    val sorted = buffer.sorted(ordering)
    buffer.clear()
    bufferSize = 0
    if (runs.isEmpty) sorted.iterator
    else new MergeIterator(runs.toList.map(f => new RunReader(f)) :+ new MemoryRun(sorted.iterator))
  }

  private def spill(): Unit = {
    val sorted = buffer.sorted(ordering)
    buffer.clear()
    bufferSize = 0
    val file = File.createTempFile("sort", ".run")
    file.deleteOnExit()
    val out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))
    try {
      for (r <- sorted) {
        out.writeBoolean(true)
        r.write(out)
      }
      out.writeBoolean(false)
    } finally {
      out.close()
    }
    runs += file
  }

  /** A rough heap size of a record: object overheads plus text and byte array lengths. */
  private def estimate(record: DataRecord): Long = {
    var ret = 48L
    for (o <- record.getData) {
      ret += (o match {
        case null => 8
        case s: String => 48 + 2L * s.length
        case b: Array[Byte] => 24 + b.length
        case _ => 32
      })
    }
    ret
  }

  private trait Run {
    def head: DataRecord
    def advance(): Boolean
    def close(): Unit = {}
  }

  private class MemoryRun(it: Iterator[DataRecord]) extends Run {
    var head: DataRecord = null
    def advance(): Boolean = if (it.hasNext) { head = it.next(); true } else false
  }

  private class RunReader(file: File) extends Run {
    private val in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))
    var head: DataRecord = null
    def advance(): Boolean = {
      val more = try in.readBoolean() catch { case _: EOFException => false }
      if (more) {
        val r = new DataRecord(schema, new Array[AnyRef](schema.getColumnCount))
        r.read(in)
        head = r
        true
      } else {
        in.close()
        file.delete()
        false
      }
    }
    override def close(): Unit = {
      in.close()
      file.delete()
    }
  }

  /** Merges the runs; on equal records the earlier run wins, which keeps the sort stable. */
  private class MergeIterator(sources: List[Run]) extends Iterator[DataRecord] with AutoCloseable {
    private val order = sources.zipWithIndex.toMap
    private val queue = new PriorityQueue[Run](math.max(1, sources.size), new Comparator[Run] {
      def compare(a: Run, b: Run): Int = {
        val r = ordering.compare(a.head, b.head)
        if (r != 0) r else order(a) - order(b)
      }
    })
    try sources.foreach(s => if (s.advance()) queue.add(s))
    catch { case e: Throwable => close(); throw e }

    def close(): Unit = {
      queue.clear()
      sources.foreach(_.close())
    }

    def hasNext: Boolean = !queue.isEmpty

    def next(): DataRecord = {
      val run = queue.poll()
      if (run == null) throw new NoSuchElementException("No more records")
      val ret = run.head
      val more = try run.advance() catch { case e: Throwable => close(); throw e }
      if (more) queue.add(run)
      ret
    }
  }
}
