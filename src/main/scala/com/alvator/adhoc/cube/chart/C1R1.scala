/*
 * Adapts the first row root and first column root of a cube into chart data, with column children
 * as records and row children as fields. getTable gives one record per column child, while
 * getLocations maps each value pair to node indexes.
 */
package com.alvator.adhoc.cube.chart

import scala.collection.mutable.ListBuffer
import com.alvator.adhoc.cube.{ CubeProcessor, TreeNode }
import com.alvator.data2.{ DataRecord, DataTable }
import java.awt.Point

class C1R1(val fcp: CubeProcessor) extends ChartData {

	val rowRoot = fcp.rowRoots(0)
	val colRoot = fcp.colRoots(0)

	// -- ChartData
	def getKeyName(): String = getColName(0)
	
	def getFieldNames(): List[String] = rowRoot.children.toList.map(_.label)
	
	def getTuples(): Seq[(TreeNode, TreeNode)] = (for {
		col1 <- colRoot.children
		row1 <- rowRoot.children
		} yield (col1, row1))

	def getLocations(): Array[Array[Point]] = {
		val c1Range = getColValues(0)
		val r1Range = getRowValues(0)

		val tuples = getTuples.toArray
		(for (r1 <- r1Range) 
			yield (for (c1 <- c1Range) yield {
				// Scans every tuple for each cell, so a pair with no matching node becomes
				// NoPoint.
				tuples find (t => (t._1.value == c1) && (t._2.value == r1)) match {
					case Some(t) => new Point(t._1.idx, t._2.idx)
					case None => ChartData.NoPoint
				}
			}).toArray
		).toArray
	}

	def getTable(): DataTable = {
		val schema = getTableSchema
		val colCount = schema.getColumnCount
		var recs = new ListBuffer[DataRecord]
		
		for (col1 <- colRoot.children) {
			val data = new Array[AnyRef](colCount)
			data(0) = col1.label
			for ((row1, i) <- rowRoot.children.toList.zipWithIndex) {
				// Shifted by one because cell 0 holds the label, so row children A, B fill cells 1
				// and 2.
				data(i + 1) = getData(row1, col1)
			}
			recs += new DataRecord(schema, data)
		}
		new DataTable("chart", schema, recs.toArray)
	}
}
