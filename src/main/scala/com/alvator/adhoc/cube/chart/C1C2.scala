/*
 * Turns a cube whose columns have two levels under one row root into chart data, with one table
 * row per level-one value and one series column per level-two value. getTuples flattens the column
 * tree into (level-one, level-two, row root) triples, which getLocations and getTable both search
 * by value. Value pairs missing from the tree become NoPoint in the locations and 0.0 in the
 * table.
 */
package com.alvator.adhoc.cube.chart

import com.alvator.adhoc.cube.chart.ChartData.NoPoint
import scala.collection.mutable.ListBuffer

import com.alvator.data2.{DataRecord, DataTable}
import com.alvator.adhoc.cube._

class C1C2(val fcp: CubeProcessor) extends ChartData {
  val rowRoot = fcp.rowRoots(0)
  val colRoot = fcp.colRoots(0)

  def getKeyName() = getColName(0)
  def getFieldNames() = getColValues(1).map (_.label)

  def getTuples(): Seq[(TreeNode, TreeNode, TreeNode)] = {
    for {
      col1 <- colRoot.children
      col2 <- col1.children
    } yield (col1, col2, rowRoot)
  }

  def getLocations() = {
    val c1Range = getColValues(0)
    val c2Range = getColValues(1)
    val tuples = getTuples

    // The outer array runs over level-two values and the inner over level-one values, so lookups
    // are indexed [c2][c1].
    c2Range.map(c2 => {
      c1Range.map(c1 => {
        tuples.find(t => (t._1.value == c1 && t._2.value == c2)) match {
          case Some(t) => new java.awt.Point(t._2.idx, t._3.idx)
          case None => NoPoint
        }
      }).toArray
    }).toArray
  }

  def getTable() = {
    val schema = getTableSchema
    val colCount = schema.getColumnCount()
    val recs = new ListBuffer[DataRecord]()
    val tuples = getTuples
    val c1Range = getColValues(0)
    val c2Range = getColValues(1)

    println("c2Range=" + c2Range.mkString(","))
    
    c1Range.foreach(c1 => {
      val data = new Array[Object](colCount)
      data(0) = c1.label
      
      println("data colCount=" + colCount + "c2Range.size=" + c2Range.size)
      c2Range.zipWithIndex.foreach({case (c2, i) => {
        tuples.find(t => (t._1.value == c1 && t._2.value == c2)) match {
          // Each value goes one column to the right, since column 0 holds the level-one label.
          case Some(t) => data(i+1) = getData(rowRoot, t._2)
          case None => data(i+1) = (0.0: java.lang.Double)
        }
      }})
      
      recs += new DataRecord(schema, data)
    })

    new DataTable("chart", schema, recs.toArray)
  }
}
