package com.alvator.adhoc.report.config

import scala.xml._

import com.alvator.data2._

class GroupInfo(val id: String, val fields: List[FieldInfo]) {

  def xml = <group id={id}>
    {for (f <- fields) yield f.xml}
    </group>

}

object GroupInfo {
  import com.alvator.v2.XMLUtil.{textOrFail}

  def build(schema: DataSchema, node: Node) = {
    require(node.label == "group")

    val id = textOrFail(node, "@id")

    val fields = (for (f <- (node \ "field")) yield FieldInfo.build(schema, f)).toList

    new GroupInfo(id, fields)
  }

  def default = new GroupInfo("Table", Nil)

}
