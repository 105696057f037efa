/*
 * Turns a cube processor's first row and column roots into chart data, with top-level row nodes as
 * series and their children as labels. getTuples pairs each child with its parent and the column
 * root. getLocations and getTable look up those tuples by the values from getRowValues(0) and
 * getRowValues(1), so a missing pair gives NoPoint or a zero cell.
 */
package com.alvator.adhoc.cube.chart

import java.awt.Point
import scala.collection.mutable.ListBuffer
import com.alvator.adhoc.cube._
import com.alvator.data2._

/**
 * R2R1 format two dimensional data with row hierarchy R2 x R1, R1 for series and
 * R2 for labels.
 * row      S1    S2   Sn
 * aa1     750   720   750
 * aa11    350
 * aa12    380
 * aa13     20
 * aa21    400
 *    ...
 * aa2n     10    10    10     
 */
class R2R1(val fcp: CubeProcessor) extends ChartData {
  val rowRoot = fcp.rowRoots(0)
  val colRoot = fcp.colRoots(0)

  def getKeyName() = getRowName(1)

  def getFieldNames() = getRowValues(0).map { _.label }

  def getTuples(): Seq[(TreeNode, TreeNode, TreeNode)] = for (row1 <- rowRoot.children; row2 <- row1.children)
    yield (row1, row2, colRoot)

  def getLocations() =
    {
      val r1Range = getRowValues(0)
      val r2Range = getRowValues(1)
      val tuples = getTuples
      r1Range.map(r1 => r2Range.map(r2 => {
        tuples.find(t => t._1.value == r1 && t._2.value == r2) match {
          // The point's x is the column root's idx and its y is the child row's idx.
          case Some(t) => new Point(t._3.idx, t._2.idx)
          case None => ChartData.NoPoint
        }
      }).toArray).toArray
    }

  def getTable() =
    {
      val schema = getTableSchema
      val colCount = schema.getColumnCount
      val recs = new ListBuffer[DataRecord]
      val tuples = getTuples
      val r1Range = getRowValues(0)
      val r2Range = getRowValues(1)
      for (r2 <- r2Range) {
        val data = new Array[AnyRef](colCount)
        // Column 0 holds the label, and series i fills column i + 1.
        data(0) = r2.label
        r1Range.zipWithIndex.foreach {
          case (r1, i) =>
            tuples.find(t => t._1.value == r1 && t._2.value == r2) match {
              // The cell reads the child node against the column root.
              case Some(t) => data(i + 1) = getData(t._2, colRoot)
              case None => data(i + 1) = java.lang.Double.valueOf(0.0)
            }
        }
        recs += new DataRecord(schema, data)
      }
      new DataTable("chart", schema, recs.toArray)
    }
}
