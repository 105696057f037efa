/*
 * Turns the first row and column roots of a cube processor into chart data, using the first two
 * row levels. Level-1 row nodes and their level-2 children become tuples. Both the point grid and
 * the table look up each pair of level values against these tuples.
 */
package com.alvator.adhoc.cube.chart

import scala.collection.mutable.ListBuffer

import java.awt.Point

import com.alvator.adhoc.cube.{CubeProcessor, TreeNode}
import com.alvator.data2.DataTable

class R1R2(val fcp: CubeProcessor) extends ChartData {

   /**
    * Indexing 0 fails at construction if fcp has no row root or no column root.
    */
   val rowRoot = fcp.rowRoots(0)
   val colRoot = fcp.colRoots(0)

   def getKeyName(): String = {
      getRowName(0)
   }

   def getFieldNames(): List[String] = {
      getRowValues(1) map { v => v.label }
   }

   // Every (row level 1, row level 2) pair, each paired with the column root
   def getTuples(): Seq[(TreeNode, TreeNode, TreeNode)] = {
      for (row1 <- rowRoot.children ;
           row2 <- row1.children) yield {
         (row1, row2, colRoot)
      }
   }

   // One array per r2 value, holding the point for each r1 value (NoPoint where no tuple matches)
   def getLocations(): Array[Array[Point]] = {
      val r1Range = getRowValues(0)
      val r2Range = getRowValues(1)

      val tuples = getTuples()

      (for (r2 <- r2Range) yield {
         (for (r1 <- r1Range) yield {
            // This is a linear search for each cell.
            tuples find { t => t._1.value == r1 && t._2.value == r2 } match {
               // x takes the column root's idx and y takes the level-2 node's idx.
               case Some(t) => new Point(t._3.idx, t._2.idx)
               case None => ChartData.NoPoint
            }
         }) toArray
      }) toArray
   }

   def getTable(): DataTable = {
      val schema = getTableSchema

      val colCount = schema.getColumnCount()

      val recs = new ListBuffer[com.alvator.data2.DataRecord]()

      val tuples = getTuples()
      val r1Range = getRowValues(0)
      val r2Range = getRowValues(1)

      for (r1 <- r1Range) {
         val data = new Array[Object](colCount)
         data(0) = r1.label

         // Level-2 value i fills column i + 1, so with 2 values a record reads [label, v0, v1].
         for ((r2, i) <- r2Range.zipWithIndex) {
            tuples find { t => t._1.value == r1 && t._2.value == r2} match {
               case Some(t) => data(i + 1) = (getData(t._2, colRoot): java.lang.Double)
               // A pair with no tuple becomes 0.0 rather than staying null.
               case None => data(i + 1) = (0.0: java.lang.Double)
            }
         }

         recs += new com.alvator.data2.DataRecord(schema, data)
      }

      new DataTable("chart", schema, recs toArray)
   }
}
