/*
 * Charts a cube along one column dimension, reading only the first row and column roots; locations
 * and table rows both come from the column root's children.
 */
package com.alvator.adhoc.cube.chart

import com.alvator.adhoc.cube.{CubeProcessor, RootTreeNode}
import com.alvator.data2.DataRecord

import java.awt.Point

class C1(override val fcp:CubeProcessor) extends ChartData {
  import ChartData.NoPoint
  
  val rowRoot = fcp.rowRoots(0)
  val colRoot = fcp.colRoots(0)
  
  def getKeyName(): String = "Id"

  def getFieldNames(): List[String] = List(getColName(0))
  
  // One row of points: each column value's child position, or NoPoint if absent
  def getLocations(): Array[Array[Point]] = {
    val c1Range = getColValues(0)
    
    val c1 = colRoot.children
    
    Array(
      c1Range.map{value => c1.find(_.value == value) match {
        case Some(c) => new Point(c.idx, rowRoot.idx)
        case None => NoPoint
      }}.toArray
    )
  }
  
  def getTable() = {
    val schema = getTableSchema()
    
    val c1 = colRoot.children.toArray
    
    // Each record pairs a column child's label with its cell at the row root.
    val dataArray = c1.map{col => new DataRecord(schema, Array[AnyRef](col.label, getData(rowRoot, col)))}
    
    new com.alvator.data2.DataTable("chart", schema, dataArray)
  }
  
}
