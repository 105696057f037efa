/*
 * Runs a stored MDX query through a connector from OLAPProcessor and turns the result's row and
 * column axes into flat records for a DataListener. inferSchema reads only the first result row:
 * it makes one string column per row-member level, then one column per column position, typed from
 * that row's cell values. pushTo orders each row's values by the stored schema, so that schema's
 * column names must match the labels the query produces. Each setter calls setDirty(true) only
 * when the new value differs from the old one.
 */
package com.alvator.data2.datasource.olap4j

import java.util.Date
import org.olap4j.Axis

import com.alvator.arch.Elixir
import com.alvator.arch.RemoteMarker
import com.alvator.data2._
import com.alvator.v2.{ARM, LoggingHelper}

import scala.collection.JavaConversions._

class OLAPDataSource() extends FileBasedDataSource with LoggingHelper {
  private var _Name = ""
  private var _Description = ""
  private var _User = ""
  private var _Password = ""
  private var _Driver = ""
  private var _URL = ""
  private var _MDX = ""

  /**
   * Starts as an empty schema, not null, so buildRecord yields None only after setSchema(null).
   */
  private var _DataSchema = new DataSchema()

  /**
   * Returns this cast when OLAPDataSource itself is asked for; any other class goes to the
   * parent's lookup.
   */
  override def getAdapter[T](cls: Class[T]): T = {
    if (cls == classOf[OLAPDataSource]) {
      cls.cast(this)
    } else
      super.getAdapter(cls)
  }

  def getType(): String = OLAPDefinition.OLAPTYPE

  /**
   * Calls dl.startData, then processRecord once per row, then endData. A null cxt is passed to the
   * connector as None and skips throb. Any exception, including the DataException raised for an
   * empty query result, is rewrapped with a "metadata" message. The duration is logged in whole
   * seconds (2500 ms logs 2), and only when no exception escapes.
   */
  def pushTo(cxt: PushContext, dl: DataListener) {
    debug(getName + ".pushTo - begin " + new Date())
    val start = System.currentTimeMillis
    ARM.run {
      implicit arm =>
        try {

          val connector = OLAPProcessor.connector(this, Option(cxt))
          connector.executeOLAPQuery(getMDX) match {
            case Some(rs) =>
              debug("end data request and start process data, non resultset")
              dl.startData(this)

              val rowPositions = rs.getAxes.get(Axis.ROWS.axisOrdinal).getPositions
              val colPositions = rs.getAxes.get(Axis.COLUMNS.axisOrdinal).getPositions

              debug("rows " + rowPositions.size)
              // Each row becomes (level unique name, member name) pairs for its row members,
              // followed by (column label, cell value) pairs, one for each column position.
              for (rowPos <- rowPositions) {
                val data1 = rowPos.getMembers.toList.map {
                  (m => (m.getLevel.getUniqueName, m.getName.asInstanceOf[AnyRef])) // create as hierarchy column (value = name)
                }
                val data2 = rs.getAxes.get(Axis.COLUMNS.axisOrdinal).getPositions.toList.map {
                  colPos =>
                    val cell = rs.getCell(colPos, rowPos)
                    // A column position with no members is labelled with an empty string, so
                    // several such columns share one key in buildRecord.
                    val label = colPos.getMembers.headOption match {
                      case Some(e) => e.getUniqueName
                      case None => ""
                    }
                    (label, cell.getValue.asInstanceOf[AnyRef])
                }
                val dataList = data1 ++ data2

                // When buildRecord returns None because the schema is null, the row is dropped and
                // nothing is sent to the listener.
                buildRecord(dataList).foreach(rec => dl.processRecord(rec))

                if (cxt != null) cxt.throb()
              }
              dl.endData(this)
            case None => throw new DataException("Error extracting data for " + getName)
          }

        } catch {
          case ex: Exception =>
            throw new DataException("Error extracting metadata for " + getName + ": " + ex.getMessage, ex)
        }

    }

    val stop = System.currentTimeMillis
    info(getName + " push data - duration(s) = " + (stop - start) / 1000l)
  }

  /**
   * Map(value: _*) keeps the last pair for a repeated label. Values come out in schema column
   * order: labels the schema lacks are dropped, and columns with no matching label become null.
   * For example, pairs (L,"A") and (S,5.0) with schema columns S, X, L give [5.0, null, "A"].
   */
  def buildRecord(value: List[(String, Object)]) = {
    val map = Map(value: _*)

    Option(getSchema) match {
      case Some(schema) =>
        val recs = (
          for (col <- schema.getColumns) yield {
            map.get(col.name)
          }).map(_.orNull)
        val objs = recs.map(_.asInstanceOf[Object]).toArray

        Some(new DataRecord(schema, objs))
      case None => None
    }
  }

  def inferSchema(cxt: PushContext): DataSchema = {
    // Asserts that Elixir holds no RemoteMarker before the query runs.
    assert(Elixir.get(classOf[RemoteMarker]) == null)

    val sb = new SchemaBuilder(true)
    ARM.run {
      implicit arm =>
        try {

          val connector = OLAPProcessor.connector(this, Option(cxt))
          connector.executeOLAPQuery(getMDX) match {
            case Some(rs) =>

              // This builder is the one whose schema is returned.
              val sb = new SchemaBuilder(true)

              val rowPositions = rs.getAxes.get(Axis.ROWS.axisOrdinal).getPositions

              // Only the first row is inspected, so an empty row axis gives a schema with no
              // columns.
              rowPositions.headOption.foreach(rowPos => {
                // create hierarchy dimension column (level:value)
                rowPos.getMembers.toList.foreach(m => {
                  val label = m.getLevel.getUniqueName
                  val dt = DataType.STRING
                  val attrs = new DataAttributes()

                  sb.add(label, dt, attrs)
                  debug(label + ", " + dt)
                })

                // create column (get type from value)
                val colPositions = rs.getAxes.get(Axis.COLUMNS.axisOrdinal).getPositions
                colPositions.foreach(colPos => {
                  val cell = rs.getCell(colPos, rowPos)
                  val label = colPos.getMembers.headOption match {
                    case Some(e) => e.getUniqueName
                    case None => ""
                  }
                  // The type comes from this single cell, so a null value in the first row makes
                  // that column UNKNOWN.
                  val dt = OLAPDataSource.dataTypeFromJavaType(cell.getValue)
                  val attrs = new DataAttributes()

                  sb.add(label, dt, attrs)
                  debug(label + ", " + dt.getTypeName)
                })

              })

              // This schema becomes the result of ARM.run and therefore the method's return value.
              sb.getSchema
            case None => throw new DataException("Error extracting metadata for " + getName)
          }

        } catch {
          case ex: Exception => throw new DataException("Error extracting metadata for " + getName + ": " + ex.getMessage, ex)
        }
    }
  }

  def getSchema(): DataSchema = _DataSchema

  def setSchema(dcm: DataSchema) {
    if (changed(_DataSchema, dcm)) {
      _DataSchema = dcm
      setDirty(true)
    }
  }

  def getName(): String = _Name

  def setName(name: String) {
    if (changed(_Name, name)) {
      _Name = name
      setDirty(true)
    }
  }

  def getDescription(): String = _Description

  def setDescription(description: String) {
    if (changed(_Description, description)) {
      _Description = description
      setDirty(true)
    }
  }

  def getMDX(): String = _MDX

  def setMDX(mdx: String) {
    if (changed(_MDX, mdx)) {
      _MDX = mdx
      setDirty(true)
    }
  }

  /**
   * Checks the given text with a connector built without a push context; the stored MDX is left
   * unchanged.
   */
  def validateMDX(mdx: String): Boolean = {
    val connector = OLAPProcessor.connector(this, None)
    connector.validateMDX(mdx)
  }

  def getUser(): String = _User

  def setUser(user: String) {
    if (changed(_User, user)) {
      _User = user
      setDirty(true)
    }
  }

  def getPassword(): String = _Password

  def setPassword(password: String) {
    if (changed(_Password, password)) {
      _Password = password
      setDirty(true)
    }
  }

  def getDriver(): String = _Driver

  def setDriver(driver: String) {
    if (changed(_Driver, driver)) {
      _Driver = driver
      setDirty(true)
    }
  }

  def getURL(): String = _URL

  def setURL(password: String) {
    if (changed(_URL, password)) {
      _URL = password
      setDirty(true)
    }
  }

  /**
   * Scans the URL, user, password, MDX and driver strings in that order; the name and description
   * are not scanned.
   */
  override def getParameters(): java.util.List[Parameter] = {
    val map = new ArgumentMap
    map.extractParameters(_URL)
    map.extractParameters(_User)
    map.extractParameters(_Password)
    map.extractParameters(_MDX)
    map.extractParameters(_Driver)
    map.getParameters
  }

  /**
   * Returns true when exactly one value is null or when equals reports a difference, and false
   * when both are null.
   */
  private def changed(o1: Object, o2: Object) = if (o1 == null) o2 != null else !(o1 == o2)

  /**
   * A new instance receives copies of the fields. The DataSchema reference is shared,
   * not rebuilt.
   */
  override def clone(): OLAPDataSource = {
    // Fields are assigned directly, so the copy's setters and setDirty are never called.
    val ds = this
    val c = new OLAPDataSource()
    c._Name = ds._Name
    c._Description = ds._Description
    c._User = ds._User
    c._Password = ds._Password
    c._Driver = ds._Driver
    c._URL = ds._URL
    c._MDX = ds._MDX
    c._DataSchema = ds._DataSchema
    c
  }
}

object OLAPDataSource {

  /**
   * Integer widens to LONG and Float to DOUBLE. Any other type, and null, gives UNKNOWN.
   */
  def dataTypeFromJavaType(obj: Object): DataType = obj match {
    case _: java.lang.String => DataType.STRING
    case _: java.lang.Integer => DataType.LONG
    case _: java.lang.Long => DataType.LONG
    case _: java.lang.Double => DataType.DOUBLE
    case _: java.lang.Float => DataType.DOUBLE
    case _: java.util.Date => DataType.DATE
    case _: java.sql.Date => DataType.DATE
    case _ => DataType.UNKNOWN
  }

}
