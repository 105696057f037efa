/*
 * Serves a cube's table as a data source whose rows are cut down by choice filters. Construction
 * loads the cube's indexes, builds one join per table index, and forms a combined schema from a
 * join schema and a table schema. It also turns the filters into a single row index. pushTo walks
 * the table, and TableProc keeps only rows whose positions the index yields, filling each record's
 * join and table columns.
 */
package com.alvator.adhoc.cube.ds

import java.sql.ResultSet

import com.alvator.adhoc.cube.index.Index
import com.alvator.adhoc.cube.{DataSchema => _, DataType => _, _}
import com.alvator.adhoc.cube.Cube
import com.alvator.adhoc.cube.config.Table
import com.alvator.adhoc.cube.index.IndexUtil
import com.alvator.adhoc.cube.request.ChoiceFilter
import com.alvator.data.RichSchema._
import com.alvator.data2._
import com.alvator.data2.datasource.jdbc.JDBCDataSource
import com.alvator.v2.LoggingHelper

class CubeDataSource(val cube: Cube, val filters: List[ChoiceFilter]) extends AbstractDataSource with LoggingHelper {
  private type QRec = com.alvator.data2.DataRecord

  /**
   * Loaded once per instance; buildIndex looks each filter's field up here.
   */
  private val indexes = cube.loadIndexes

  /**
   * These vals run in declaration order: buildJoinSchema reads joins, and buildSchema reads both
   * schemas, so moving one above its inputs makes it see null.
   */
  private val joins: List[Join] = buildJoins

  private val tableSchema = buildTableSchema

  private val joinSchema = buildJoinSchema

  private val schema = buildSchema

  private val index: Index = buildIndex

  /**
   * Slot of each join column in the combined schema, in join order, so zipping with joins pairs
   * each join with its own slot.
   */
  private val joinOffsets: List[Int] = {
    joinSchema.names.map(n => schema.getColumnIndex(n)).toList
  }

  /**
   * Entry i is the combined-schema slot for table column i, looked up by name.
   */
  private val tableOffsets: Array[Int] = {
    tableSchema.names.map(n => schema.getColumnIndex(n)).toArray
  }

  private val joinZipOffsets = joins.zip(joinOffsets)

  // Emits only the table rows whose positions are supplied by the index iterator.
  private class TableProc(val dl: DataListener, val values: Iterator[Int]) extends TableProcessor {
    /**
     * Wanted row position, or -1 once the index iterator is exhausted.
     */
    var next: Int = -1

    def init(schema: com.alvator.adhoc.cube.DataSchema, cxt: TableProcessorContext): Unit = {
      if (values.hasNext)
        next = values.next()
    }

    def process(idx: Int, rs: ResultSet): Unit = {
      // A row is emitted only when idx equals next; with positions 2 and 5, only rows 2 and 5 are
      // emitted.
      if (next < 0 || next != idx)
        return
      apply(rs)
      if (values.hasNext) next = values.next() else next = -1
    }

    def apply(rs: ResultSet): Unit = {
      val rec = new RSRecord(rs)
      val data = Array.ofDim[AnyRef](schema.getColumnCount)
      joinZipOffsets foreach {
        case (join, i) =>
          // A lookup of None leaves that join column null in the record.
          join.lookup(rec) match {
            case Some(v) =>
              data(i) = v.value.asInstanceOf[AnyRef]
            case None    =>
          }

      }
      val tableCount = tableSchema.getColumnCount
      (0 until tableCount) foreach {
        i =>
          data(tableOffsets(i)) = rec(i)
      }
      dl.processRecord(new QRec(schema,data))
    }
  }

  debug(s"Cube Designer constructed with filters: ${filters.mkString(" & ")}")

  def getName(): String = "AdHocCube"

  def getDescription(): String = ""

  def getType(): String = "AdHocCube"

  def getSchema(): DataSchema = schema

  def pushTo(cxt: com.alvator.data2.PushContext, dl: com.alvator.data2.DataListener): Unit = {
    dl.startData(this)
    Table.iterate(cube.config, 0, new TableProc(dl, index.iterator), new TableProcessorContext())
    dl.endData(this)
  }

  private def buildJoins: List[Join] = {
    val table = cube.config.table
    table.indices map { idx => new Join(idx, cube, table.schema) }
  }

  private def buildTableSchema = {
    val sb = new SchemaBuilder(true)
    Table.getSchema(cube.config).elements foreach {
      col =>
        val dt = CubeDataSource.getDataType(col.datatype.sqlId)
        sb.add(col.name, dt, new DataAttributes)
    }
    sb.getSchema
  }

  private def buildJoinSchema = {
    val sb = new SchemaBuilder(true)
    joins foreach {
      join =>
        val dt = CubeDataSource.getDataType(join.dataType.sqlId)
        sb.add(join.info.id, dt, new DataAttributes)
    }
    sb.getSchema
  }

  private def buildSchema = {
    val sb = new SchemaBuilder(joinSchema)
    sb.union(tableSchema)
    sb.getSchema
  }

  private def buildIndex: Index = {
    val idxs = filters map {
      filter =>
        val dimIdx = indexes(filter.field)
        // Within one filter the choices are unioned; reduceLeft throws if a filter has no choices.
        filter.choices map dimIdx.index reduceLeft { (a, b) => IndexUtil.union(a, b) }
    }
    // Filters are intersected starting from Index.all, so an empty filter list keeps every row.
    idxs.foldLeft(Index.all)((x, y) => x intersect y)
  }

  private def dump(name: String, schema: DataSchema): Unit = {
    println(name)
    val cols = 0 until schema.getColumnCount map {
      i =>
        schema.getColumnName(i)
    }
    println(cols.mkString(","))
  }
}

object CubeDataSource {
  /**
   * Maps the JDBC type code held in sqlId to a data type.
   */
  def getDataType(datatype: Int): DataType = {
    JDBCDataSource.getDataTypeFromJDBC(datatype)
  }
}
