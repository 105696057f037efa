/*
 * Turns a cube with two nested column levels and one row root into chart data, matching column
 * node pairs against the two value ranges to place points and fill table rows.
 */
package com.alvator.adhoc.cube.chart

import com.alvator.adhoc.cube._
import com.alvator.data2.{DataRecord, DataTable}

import java.awt.Point
import scala.collection.mutable.ListBuffer

class C2C1(val fcp: CubeProcessor) extends ChartData {

	val rowRoot = fcp.rowRoots(0)
	val colRoot = fcp.colRoots(0)

	def getKeyName() = getColName(1)

	def getFieldNames() = getColValues(0).map(_.label)

	/**
	 * Pairs each first-level column node with each of its children, with the row root as the third
	 * element.
	 */
	def getTuples(): Seq[(TreeNode, TreeNode, TreeNode)] =
		for (col1 <- colRoot.children;
			 col2 <- col1.children) yield (col1, col2, rowRoot)

	def getLocations() = {
		val c1Range = getColValues(0)
		val c2Range = getColValues(1)

		val tuples = getTuples

		(for (c1 <- c1Range) yield {
			(for (c2 <- c2Range) yield {
				// Missing pairs yield ChartData.NoPoint, so the grid keeps one slot per value
				// combination.
				tuples.find({case t => t._1.value == c1 && t._2.value == c2}) match {
					case Some(t) => new Point(t._2.idx, t._3.idx)
					case None => ChartData.NoPoint
				}
			}).toArray
		}).toArray
	}

	def getTable() = {
		val schema = getTableSchema
		val colCount = schema.getColumnCount

		val recs = ListBuffer[DataRecord]()
		val tuples = getTuples
		val c1Range = getColValues(0)
		val c2Range = getColValues(1)

		for (c2 <- c2Range) {
			val data = Array.ofDim[AnyRef](colCount)

			data(0) = c2.label
			c1Range.zipWithIndex.foreach { case (c1, i) =>
				tuples.find({case t => t._1.value == c1 && t._2.value == c2}) match {
					case Some(t) => data(i + 1) = getData(rowRoot, t._2)
					// Absent combinations get zero, so every row keeps a label plus one cell per
					// first-column value.
					case None => data(i + 1) = java.lang.Double.valueOf(0D)
				}
			}
			recs += new DataRecord(schema, data)
		}

		new DataTable("chart", schema, recs.toArray)
	}

}
