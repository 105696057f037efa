/*
 * Concrete charts supply the key name, field names, table and point locations, and the trait
 * builds on the CubeProcessor to name row and column levels, list their distinct values, build the
 * table and cube schemas and read one measure for a row and column node pair. The companion turns
 * a layout code into a chart, falling back to a simpler layout when the request has too few
 * levels, or to the empty None chart.
 */
package com.alvator.adhoc.cube.chart

import java.awt.Point

import com.alvator.adhoc.cube.{CubeProcessor, DimLevel, TreeNode, Value}
import com.alvator.adhoc.cube.config.Table
import com.alvator.adhoc.cube.ds.CubeDataSource
import com.alvator.data2._
import com.alvator.v2.LoggingHelper

/**
  * ChartData trait gives common storage of CrossTable/Series data for charts
  */
trait ChartData extends LoggingHelper {

	// Getters
	def fcp: CubeProcessor
	
	def getKeyName(): String
	def getFieldNames(): List[String]
	def getTable(): DataTable
	
	/**
	 * Level 0 of the first row axis is skipped, so idx 0 reads level 1; past the last level the
	 * name is "Overall".
	 */
	def getRowName(idx: Int): String = {
		val axes = fcp.request.rows(0)
		if (axes.levels.size > idx + 1) axes.levels(idx + 1).asInstanceOf[DimLevel].dimIdx.infoId
		else "Overall"
	}
	
	def getColName(idx: Int): String = {
		val axes = fcp.request.cols(0)
		if (axes.levels.size > idx + 1) axes.levels(idx + 1).asInstanceOf[DimLevel].dimIdx.infoId
		else "Overall"
	}
	
	/**
	 * Takes every node under the first row root that sits at that level and keeps each value once,
	 * in first-seen order; two parents that each hold "A" give one "A".
	 */
	def getRowValues(idx: Int): List[Value] = {
		val axes = fcp.request.rows(0)
		if (axes.levels.size > idx + 1) {
			val level = axes.levels(idx + 1)
			val root = fcp.rowRoots(0)
			val all = root.descendentsAndSelf.filter(_.level == level).map(_.value)
			all.distinct
		} else List()
	}
	
	def getColValues(idx: Int): List[Value] = {
		val axes = fcp.request.cols(0)
		if (axes.levels.size > idx + 1) {
			val level = axes.levels(idx + 1)
			val root = fcp.colRoots(0)
			val all = root.descendentsAndSelf.filter(_.level == level).map(_.value)
			all.distinct
		} else List()
	}
	
	/**
	 * Uses the chart's requested measure, or -1 when there is no chart setting, capped at the last
	 * measure: a request for 3 with two measures gives 1, and no measures gives -1.
	 */
	def getMeasureIndex(): Int = {
		val requestMin = fcp.request.chart.map(_.measure).getOrElse(-1)
		math.min(fcp.request.measures.size - 1, requestMin)
	}
	
	def getMeasureName(): String = {
		val idx = getMeasureIndex
		if (idx >= 0) fcp.request.measures(getMeasureIndex) else "None"
	}
	
	def getLocations(): Array[Array[Point]]
	
	/**
	 * The key column comes first as STRING, then each field name as a DOUBLE column in order.
	 */
	def getTableSchema(): DataSchema = {
		val sb = new SchemaBuilder(true)
		sb.add(getKeyName, DataType.STRING, new DataAttributes())
		getFieldNames.foreach { x =>
			sb.add(x, DataType.DOUBLE, new DataAttributes())
		}
		sb.getSchema
	}

    def getCubeSchema(): DataSchema = {
        val sb = new SchemaBuilder(true)
        Table.getSchema(fcp.cube.config).elements.foreach { col =>
            sb.add(col.name, CubeDataSource.getDataType(col.datatype.sqlId), null)
        }
        sb.getSchema
    }

	/**
	 * A missing result reads as 0.0, and a non-Double number is converted with doubleValue; no
	 * measure processor logs a warning and also gives 0.0.
	 */
	def getData(row: TreeNode, col: TreeNode): java.lang.Double = {
		val intersection = fcp.getIntersection(row, col)
		val optMP = intersection.getMeasureProcessor(getMeasureIndex)
		optMP match {
			case Some(mp) => mp.result match {
				case Some(d: java.lang.Double) => d
				case Some(x) => x.doubleValue
				case None => 0.0d
			}
			case None =>
				warn("No measure found for " + getMeasureName)
				0.0d
		}
	}
	
}

object ChartData {
	
	/**
	 * Each fallback drops to a layout that needs fewer levels: "R1R2" with one row level becomes
	 * R1, and with none becomes the empty chart. Unknown codes also give the empty chart.
	 */
	def getChartData(fcp: CubeProcessor, s: String): ChartData = s match {
		case "R1"   => if (rowCount(fcp) > 0) new R1(fcp)     else None
		case "C1"   => if (colCount(fcp) > 0) new C1(fcp)     else None
		case "R1R2" => if (rowCount(fcp) > 1) new R1R2(fcp)   else getChartData(fcp, "R1")
		case "C1C2" => if (colCount(fcp) > 1) new C1C2(fcp)   else getChartData(fcp, "C1")
		case "R1C1" =>
			if      (colCount(fcp) == 0) getChartData(fcp, "R1")
			else if (rowCount(fcp) == 0) new C1(fcp)
			else                         new R1C1(fcp)
		case "C1R1" =>
			if       (colCount(fcp) == 0) getChartData(fcp, "R1")
			else  if (rowCount(fcp) == 0) new C1(fcp)
			else                      new C1R1(fcp)
		case "R2R1" => if (rowCount(fcp) > 1) new R2R1(fcp)   else getChartData(fcp, "R1")
		case "C2C1" => if (colCount(fcp) > 1) new C2C1(fcp)   else getChartData(fcp, "C1")
		case _ => None
	}
	
	/**
	 * Counts levels past level 0, matching the offset used by getRowName and getRowValues.
	 */
	def rowCount(fcp: CubeProcessor): Int = fcp.request.rows(0).levels.size - 1
	def colCount(fcp: CubeProcessor): Int = fcp.request.cols(0).levels.size - 1
	
	// Empty chart data, used when no chart layout fits
	val None = new ChartData {
		// With fcp null, the inherited getters that read fcp fail on this instance; only the
		// overridden members work.
		override val fcp: CubeProcessor = null
		override def getKeyName(): String = ""
		override def getFieldNames(): List[String] = List()
		override val getTable: DataTable = new DataTable("empty-chart", new DataSchema(), new Array[DataRecord](0))
		override def getLocations(): Array[Array[Point]] = new Array[Array[Point]](0)
	}
	
	// Schema item for the named column, if the schema has it
	def getSchemaItem(schema: DataSchema, name: String) = {
		val idx = schema.getColumnIndex(name)
		// scala.None is written out because the companion's own None value shadows it here.
		if (idx >= 0) Some(new SchemaItem(name, schema.getColumnType(idx))) else scala.None
	}
	
	// Placeholder for a missing point
	val NoPoint = new Point(-1, -1)
}
