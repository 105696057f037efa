/*
 * Builds a chart's data table from a slice of a source table: it takes rows start through stop,
 * groups them by the key column's value and sums each value column per group. The result has the
 * key column first, then the value columns in chartInfo order, with one record per distinct key.
 */
package com.alvator.adhoc.report

import com.alvator.adhoc.chart.ChartInfo
import com.alvator.data2.function.Sum
import com.alvator.data2.{DataRecord, DataSchema, DataTable, SchemaBuilder}

import scala.collection.mutable.{HashMap, ListBuffer}

class ReportChart (val id   : Int,
                   val chartInfo: ChartInfo,
                   val table: DataTable,
                   val start: Int,
                   val stop : Int) {

  /**
   * Computed once at construction, so a missing key or value column makes the constructor throw.
   */
  val chartData: DataTable = buildChartData

  def buildChartData: DataTable = {
    val recs = getSubTable
    val key = chartInfo.key
    val values = chartInfo.values
    val schema = recs.getSchema
    val keyIdx = schema.getColumnIndex(key)
    if (keyIdx < 0) {
      throw new IllegalArgumentException("No key: \"" + key + "\" found")
    }
    val valuesIdx = values.map(key => {
      val idx = schema.getColumnIndex(key)
      if (idx < 0) {
        throw new IllegalArgumentException("No value: \"" + key + "\" found")
      }
      idx
    })

    val baseSb = new SchemaBuilder(schema)
    val sb = new SchemaBuilder(true)
    sb.add(baseSb.getItem(keyIdx))
    for (i <- valuesIdx) {
      sb.add(baseSb.getItem(i))
    }
    val newSchema = sb.getSchema

    // The HashMap sets the output order, so the order of the condensed records is not defined.
    val map = new HashMap[AnyRef, ListBuffer[DataRecord]]
    recs.getRecords.foreach(r => {
      val k = r.getData(keyIdx)
      map.getOrElseUpdate(k, new ListBuffer[DataRecord]) += r
    })

    val newRecs = condenseRecords(newSchema, keyIdx, valuesIdx, map)
    new DataTable("chartdata", newSchema, newRecs.toArray)
  }

  private def getSubTable: DataTable =
    // stop is inclusive: on a 10-row table, start 0 and stop 9 reuse the table, while start 2 and
    // stop 5 take 4 rows.
    if (start == 0 && stop == table.getRecordCount-1) {
      // full source range, use all source data
      table
    } else {
      table.subTable(start, stop-start+1)
    }

  private def condenseRecords(schema  : DataSchema,
                              keyIdx  : Int,
                              valuesIdx: List[Int],
                              map     : HashMap[AnyRef, ListBuffer[DataRecord]]) : Seq[DataRecord] =
    map.map(entry => {
      val key = entry._1
      // A fresh Sum for each value column and key; data slot i+1 gets the sum for valuesIdx(i).
      val fns = valuesIdx.map(_ => new Sum)
      val data = Array.ofDim[AnyRef](valuesIdx.length + 1)

      data(0) = key
      val recs = entry._2
      recs.foreach(r => {
        val recData = r.getData
        valuesIdx.zip(fns)
          .foreach(pair => {
            val (v, fn) = pair
            fn.update(recData(v))
          })
      })
      fns.zipWithIndex
        .foreach(p => {
          val (fn, i) = p
          data(i+1) = fn.getResult
        })
      new DataRecord(schema, data)
    }).toSeq
}
