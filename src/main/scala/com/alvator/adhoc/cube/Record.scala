/*
 * Zero-based row access; RSRecord maps to JDBC's one-based columns on the ResultSet's current row.
 */
package com.alvator.adhoc.cube

import java.sql.ResultSet

abstract class Record {
  def apply(idx: Int): AnyRef
}

class DimRecord(val data: Array[AnyRef]) extends Record {
  def apply(idx: Int): AnyRef = data(idx)

  override def toString() = data.mkString("[", ", ", "]")
}

class RSRecord(val rs: ResultSet) extends Record {
  def apply(idx: Int): AnyRef = rs.getObject(idx + 1)
}
