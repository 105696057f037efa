package com.alvator.adhoc.cube.config

import com.alvator.adhoc.cube._
import com.alvator.util.Memory
import com.alvator.v2.{ARM, XMLUtil}

import java.sql.ResultSet
import scala.xml.{Elem, Node}

class Table(val name: String, val sql: String, val indices: List[IndexInfo], val compoundIndices: List[CompoundIndexInfo]) {

  val schema: DynamicDataSchema = new DynamicDataSchema()

  def xml: Elem =
    <table name={name} sql={sql}>
      {indices.map(_.xml)}
      {compoundIndices.map(_.xml)}
    </table>

  override def toString(): String = name
}

object Table{

  def build(node: Node): Table = {
    require(node.label == "table")
    val name = XMLUtil.textOrFail(node, "@name").trim()
    val sql = XMLUtil.textOrFail(node, "@sql")
    val indices = (node \ "index").map(IndexInfo.build).toList
    val compoundIndices = (node \ "compound-index").map(CompoundIndexInfo.build).toList
    new Table(name, sql, indices, compoundIndices)
  }

  def default: Table = new Table("", "", Nil, Nil)

  def getSchema(config: CubeConfig): DataSchema = {
    ARM.run { arm =>
      val conn = arm manage config.connection.connect
      val s = arm manage conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)
      s setMaxRows 1
      val rs = arm manage (s executeQuery config.table.sql)
      DataSchema build (rs getMetaData)
    }
  }

  def iterate(config: CubeConfig, start: Int, tp: TableProcessor, cxt: TableProcessorContext): Long = {
    ARM.run { arm =>
      val conn = arm manage config.connection.connect
      val s = arm manage conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)
      // the MySQL driver streams rows one by one only with this fetch size
      if (isMySQL(config))
        s setFetchSize Integer.MIN_VALUE else ()
      val rs = arm manage (s executeQuery config.table.sql)

      DataSchema.init(config.table.schema, rs getMetaData)
      (0 until start).foreach(_ => rs.next())
      tp init(config.table.schema, cxt)
      var idx = start
      while (rs.next()) {
        tp process(idx, rs)
        idx += 1
        if (idx % 100000 == 0)
          Memory.mark("After " + idx + " records")
      }
      idx
    }
  }

  def isMySQL(config: CubeConfig): Boolean = config.connection.isMySQL
}
