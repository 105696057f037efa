package com.alvator.adhoc.report.config

import scala.xml._

import com.alvator.adhoc.report._
import com.alvator.data2._
import com.alvator.util.Format

class FieldInfo(val id: String, val dsId: String, val dataType: DataType, val format: Option[Format],
                val align: Option[String], val allValues: Boolean, val explicitValues: List[String]) extends ValueHolder {

  def xml = <field id={id} dsId={dsId} type={dataType.getTypeName} format={format.map(x => Text(x.toString))} align={align.map(x => Text(x))} allValues={if (allValues)  "true" else "false"} > 
      {for (s <- explicitValues) yield <value>{s}</value>}
    </field>
}

object FieldInfo {
  import com.alvator.v2.XMLUtil.{textOrFail, text}

  def build(schema: DataSchema, node: Node) = {
    require(node.label == "field")

    val id = textOrFail(node, "@id")
    val dsId = textOrFail(node, "@dsId")

    val schemaIdx = schema.getColumnIndex(dsId)
    if (schemaIdx < 0) throw new IllegalArgumentException("Field " + dsId + " not found")
    val dataType = schema.getColumnType(schemaIdx)

    val format = text(node, "@format") match {
      case Some(txt) => Format.build(txt)
      case None => None
    }
    val align = text(node, "@align")
    val allValues = text(node, "@allValues") == Some("true")

    val values = (for (v <- (node \ "value")) yield v.text).toList

    new FieldInfo(id, dsId, dataType, format, align, allValues, values)
  }

}
