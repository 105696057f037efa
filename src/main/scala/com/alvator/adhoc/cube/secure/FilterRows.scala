/*
 * Screens result-set rows against a set of row filters before handing the remaining rows to the
 * next table processor. init passes the cube schema downstream, builds a matching data2 schema
 * with mapped column types, caches each column's type id and binds every filter to that schema.
 * init must run before process, which relies on those arrays. process copies each row into a
 * buffer and forwards it only if no filter accepts it.
 */
package com.alvator.adhoc.cube.secure

import com.alvator.adhoc.cube.{DataType, TableProcessor, TableProcessorContext}
import com.alvator.data2.{DataAttributes, DataRecord, DefaultPushContext, SchemaBuilder}
import com.alvator.data2.datasource.filter.Filter
import com.alvator.data2.datasource.jdbc.StringCache
import com.alvator.v2.LoggingHelper
import java.sql.{ResultSet, SQLException}
import RowColSecurity._

class FilterRows(val next: TableProcessor, val filters: Filters) extends TableProcessor
    with LoggingHelper
{
  info(s"filtering rows for: ${filters.users.mkString}")

  val rowFilters = filters.rowFilters
  val cache = new StringCache
  private var ensembleSchema: com.alvator.data2.DataSchema = null
  private var typeIds: Array[Int] = null
  /**
   * Row buffer that every call to process overwrites, so a DataRecord built from it is valid only
   * until the next row.
   */
  private var data: Array[Object] = null

  def init(schema: com.alvator.adhoc.cube.DataSchema, cxt: TableProcessorContext) {
    // The next processor gets the original cube schema, and the rows forwarded to it are the raw
    // result set rather than the converted record.
    next.init(schema, cxt)

    val sb = new SchemaBuilder(true)
    schema.elements.foreach(col => sb.add(col.name, ensembleDataType(col.datatype), new DataAttributes))
    ensembleSchema = sb.getSchema
    typeIds = new Array[Int](schema.size)
    // Type ids are read once here so that process can choose a reader per column without asking
    // the schema on every row.
    for(i <- 0 until schema.size) typeIds(i) = ensembleSchema.getColumnType(i).getTypeId
    data = new Array[Object](schema.size)

    val pushCxt = new DefaultPushContext
    rowFilters.foreach(_ setSchema(pushCxt, ensembleSchema))
  }

  def process(idx: Int, rs: ResultSet) {
    for(i <- 0 until data.length) {
      // JDBC columns are 1-based, so buffer slot 0 is read from result-set column 1.
      data(i) = getDataFromIndex(rs, i + 1, typeIds(i))
    }
    val rec = new DataRecord(ensembleSchema, data)
    // rows accepted by any filter are dropped, the rest are passed on
    rowFilters.find(_ accept rec) match {
      case Some(f) =>
      case None => next.process(idx, rs)
    }
  }

  /**
   * Type names match case-insensitively: "VARCHAR" becomes STRING and "short" becomes LONG. Any
   * other name is looked up with getInstance, and an UNKNOWN result is logged but still returned.
   */
  private def ensembleDataType(dt: DataType): com.alvator.data2.DataType = {
    dt.name.toLowerCase match {
      case "varchar" => com.alvator.data2.DataType.STRING
      case "decimal" => com.alvator.data2.DataType.DOUBLE
      case "integer" | "short" => com.alvator.data2.DataType.LONG
      case _ => {
        val ret = com.alvator.data2.DataType.getInstance(dt.name)
        if(ret == com.alvator.data2.DataType.UNKNOWN) warn(s"Can't convert ${dt.name} to an Ensemble DataType")
        ret
      }
    }
  }
  /** Returns the data located at column `rsi` of this result set as an Object.
    * If the type of the column is unknown, null is returned. */
  private def getDataFromIndex(rs: ResultSet, rsi: Int, typeId: Int): Object = {
    // typeId is an Ensemble DataType id
    typeId match {
      case 0 => null
      case 3 => {
        val b = rs.getBoolean(rsi)
        // getBoolean returns false for SQL NULL, so wasNull is checked only in that case to tell a
        // real false from a missing value. The double and long branches do the same with 0.
        if(b == false && rs.wasNull()) null else b.asInstanceOf[AnyRef]
      }
      case 2 => cache.get(rs.getString(rsi))
      case 4 => {
        try {
          val date = rs.getDate(rsi)
          if (date != null) new java.util.Date(date.getTime) else null
        }
        catch {
          // If the driver cannot read the column as a date, it is read again as a timestamp, and
          // both paths return a java.util.Date.
          case se: SQLException =>
            warn(s"Error reading date: $se")
            val timestamp = rs.getTimestamp(rsi)
            if (timestamp != null) new java.util.Date(timestamp.getTime) else null
        }
      }
      case 6 => {
        val d = rs.getDouble(rsi)
        if(d == 0 && rs.wasNull()) null else d.asInstanceOf[AnyRef]
      }
      case 8 => {
        val no = rs.getLong(rsi)
        if(no == 0 && rs.wasNull()) null else no.asInstanceOf[AnyRef]
      }
      case 12 => {
        val time = rs.getTime(rsi)
        if(time != null) new java.util.Date(time.getTime) else null
      }
      case 13 => {
        val timestamp = rs.getTimestamp(rsi)
        if(timestamp != null) new java.util.Date(timestamp.getTime) else null
      }
      case 17 => null
      case 18 => rs.getBigDecimal(rsi)
      case t => {
        warn(s"getData can't read type ${com.alvator.data2.DataType.getInstance(t).getTypeName}")
        null
      }
    }
  }
}
