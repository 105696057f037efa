package com.alvator.adhoc.cube.config

import com.alvator.v2.XMLUtil._

/** 
 *  Represents a cube dimension.
 *
 */
object DimensionInfo {

  /** Constructs a DimensionInfo using parameter definition */
  def build(node :xml.Node) :DimensionInfo = {
    require(node.label == "dim")
    val name = textOrFail(node, "@name")
    val key = textOrFail(node, "@key")
    val optSql = text(node, "@sql")
    new DimensionInfo(name, key, optSql)
  }
}

/** Represents a cube dimension. */
class DimensionInfo(val name :String, val key :String, val optSql :Option[String]) {

  def xml = 
    <dim name={name} key={key} sql={optSql map { scala.xml.Text(_) }}/>

  def sql = optSql getOrElse ("select * from " + name)
}
