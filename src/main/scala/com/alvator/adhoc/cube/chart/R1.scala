/*
 * Presents the first row root and first column root of a cube as chart data. Each child row
 * becomes a record holding its label and its value at the column root.
 */
package com.alvator.adhoc.cube.chart

import java.awt.Point
import com.alvator.adhoc.cube.CubeProcessor
import com.alvator.data2.{DataRecord, DataTable}

class R1(val fcp: CubeProcessor) extends ChartData {
  val rowRoot = fcp.rowRoots(0)
  val colRoot = fcp.colRoots(0)

  def getKeyName(): String = "Id"

  def getFieldNames():List[String] = List(getRowName(0))

  def getLocations(): Array[Array[Point]] = {
    val rowValues = getRowValues(0)
    val rowNodes = rowRoot.children
    // Takes the first child whose value matches, giving Point(column idx, row idx); a value with
    // no match gives ChartData.NoPoint.
    Array(rowValues.map { value => rowNodes.find(r => r.value == value ) match {
      case Some(r) => new Point(colRoot.idx, r.idx)
      case _  => ChartData.NoPoint}
    }.toArray)
  }

  def getTable(): DataTable = {
    val schema = getTableSchema
    val rowNodes = rowRoot.children.toArray
    val dataArray = rowNodes.map { row => new DataRecord(schema, Array(row.label, getData(row, colRoot))) }
    new DataTable("chart", schema, dataArray)
  }
}
