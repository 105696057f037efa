/*
 * Reads records one at a time from a binary stream at the data source's URL, after checking the
 * binary and version markers and reading the schema header. Construction opens the stream, checks
 * the schema against the source's stored one, and calls advance, so hasNext is known before the
 * first call to next. Each next reads one record and then advances again, skipping tagged groups
 * until a record tag appears; any other tag ends iteration. The caller must close the iterator to
 * release the stream.
 */
package com.alvator.data2.datasource.binary

import java.util.{Map => JMap}
import java.util.zip.InflaterInputStream
import java.io.DataInputStream

import com.alvator.data2.{DataSchema, DataException, DataRecord, DefaultPushContext}
import com.alvator.data2.iterator.IDataRecordIterator
import com.alvator.data2.output.BinaryDataStore
import com.alvator.util.URLLoader
import com.alvator.v2.RichIO._

class BinaryDataIterator(val ds:BinaryDataSource, parameters:JMap[String, String]) extends IDataRecordIterator {
  val cxt = new DefaultPushContext()
  cxt.setParameters(parameters)

  val dis = getInputStream
  /**
   * If reading the schema fails, the stream opened just above is closed before the exception is
   * rethrown, because no caller yet holds an iterator it could close.
   */
  val schema = try DataSchema.read(dis) catch { case e: Throwable => dis.close; throw e }

  // A null stored schema skips the check. Otherwise any difference aborts construction with a
  // message describing it.
  if (ds.getSchema() != null) {
    if (schema != ds.getSchema()) {
      dis.close
      throw new DataException("Schema changed: " + schema.whatIsDifferent(ds.getSchema()))
    }
  }
  val len = schema.getColumnCount()

  // initialization complete: advance to first record
  private var _hasNext = false
  advance()

  override def hasNext(): Boolean = _hasNext

  override def next(): DataRecord = {
    if (_hasNext) {
      // A fresh array is allocated for each record, so records already returned never share
      // storage with later ones.
      val data = new Array[AnyRef](len)
      val record = new DataRecord(schema, data)
      record.read(dis)
      advance()
      record
    } else
      throw new DataException("No more records")
  }

  override def close():Unit = dis.close

  private def getInputStream:DataInputStream = {
    // TODO: use caching
    val url = cxt.substitute(ds.getURL)
    val in = URLLoader.getInputStream(url).buffered

    (0 until BinaryDataStore.BINARY_MARKER.length).foreach {
      i:Int =>
        if (in.read != BinaryDataStore.BINARY_MARKER(i))
          { in.close; throw new DataException("Invalid binary marker") }
    }
    (0 until BinaryDataStore.VERSION_MARKER.length).foreach {
      i:Int =>
        if (in.read != BinaryDataStore.VERSION_MARKER(i))
          { in.close; throw new DataException("Invalid version marker") }
    }
    // 'C' marks a compressed stream
    val compressed = in.read()
    // Any byte other than 'C' leaves the remaining stream uncompressed.
    if (compressed == 'C') {
      new DataInputStream(new InflaterInputStream(in))
    } else
      new DataInputStream(in)
  }

  // fast-forwards the input past any groups ('C') to the next record ('R') or EOF
  // Sets _hasNext to true if a record follows, false otherwise
  private def advance(): Unit = {
    var tag = dis.readByte
    while(tag == 'C') {
      tag = dis.readByte
      // A group is a subtype byte, a 4-byte int length, then that many bytes, which are read and
      // discarded here.
      val len = dis.readInt
      val bytes = new Array[Byte](len)
      dis.readFully(bytes)
      // TODO: process group...
      tag = dis.readByte
    }
    _hasNext = (tag == 'R')
  }
}
