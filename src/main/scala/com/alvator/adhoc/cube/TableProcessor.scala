/*
 * Processors are first initialised with a schema and a context, then given result-set rows by
 * index. The multi-processor forwards each call to every wrapped processor, in sequence order.
 */
package com.alvator.adhoc.cube

import java.sql.ResultSet

import com.alvator.adhoc.cube.index.Index

class TableMultiProcessor(val tps: Seq[TableProcessor]) extends TableProcessor {
  def init(schema: DataSchema, cxt: TableProcessorContext) = {
    tps.foreach(tp => tp.init(schema, cxt))
  }
  def process(idx: Int, rs: ResultSet) = {
    tps.foreach(tp => tp.process(idx, rs))
  }
}

class TableProcessorContext {
  def getValues(idx: Index): Iterator[Int] = {
    idx.iterator
  }
}

trait TableProcessor {
  def init(schema: DataSchema, cxt: TableProcessorContext): Unit
  def process(idx: Int, rs: ResultSet): Unit
}
