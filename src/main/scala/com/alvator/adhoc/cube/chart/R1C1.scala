/*
 * Turns a cube with one row dimension and one column dimension into chart data, reading only the
 * first row root and first column root. Each row child is paired with each column child. The pairs
 * drive the lookup of point locations, and the same children fill a table with one record per row
 * child.
 */
package com.alvator.adhoc.cube.chart

import java.awt.Point

import scala.collection.mutable.ListBuffer

import com.alvator.data2.{DataRecord, DataTable}
import com.alvator.adhoc.cube.{CubeProcessor, TreeNode}
import com.alvator.adhoc.cube.chart.ChartData.NoPoint

class R1C1(val fcp: CubeProcessor) extends ChartData {
  val rowRoot = fcp.rowRoots(0)
  val colRoot = fcp.colRoots(0)

  def getKeyName(): String = getRowName(0)
  
  def getFieldNames(): List[String] = colRoot.children.toList map (_.label)
  
  def getTuples(): Seq[(TreeNode, TreeNode)] =
    for (row1 <- rowRoot.children; col1 <- colRoot.children) yield (row1, col1)
  
  // One point (column idx, row idx) per column value and row value, or NoPoint if no node pair matches
  def getLocations(): Array[Array[Point]] = {
    val r1Range = getRowValues(0)
    val c1Range = getColValues(0)
    // Outer loop runs over column values and inner loop over row values, so the result is indexed
    // [column][row]. Each cell scans every tuple.
    val tuples = getTuples.toArray
    (for (c1 <- c1Range) yield {
      (for (r1 <- r1Range) yield {
        tuples.find(t => t._1.value == r1 && t._2.value == c1) match {
          case Some(t) => new Point(t._2.idx, t._1.idx)
          case None => NoPoint
        }
      }).toArray
    }).toArray
  }
  
  def getTable(): DataTable = {
    val schema = getTableSchema
    val colCount = schema.getColumnCount

    val recs = ListBuffer[DataRecord]()
    for (row1 <- rowRoot.children) {
      // Cell 0 holds the row label and column child i goes to cell i + 1, so the schema needs one
      // more column than there are column children.
      val data = Array.ofDim[Object](colCount)
      data(0) = row1.label
      for ((col1, i) <- colRoot.children.toList.zipWithIndex) {
        data(i + 1) = getData(row1, col1)
      }
      recs += new DataRecord(schema, data)
    }
    new DataTable("chart", schema, recs.toArray)  
  }
}
