package com.alvator.data.universe.attrs

import scala.xml.{Elem, Node, Null, Text, UnprefixedAttribute}

import com.alvator.data.universe.TableAttribute
import com.alvator.v2.XMLUtil

object CDCTimestamp {
  val Name = "CDCTimestamp"

  /** Reads `<attribute name="CDCTimestamp" insert=".." update=".." delete=".."/>`. */
  def apply(xml: Node): CDCTimestamp =
    CDCTimestamp(XMLUtil.text(xml, "@insert"), XMLUtil.text(xml, "@update"), XMLUtil.text(xml, "@delete"))
}

/**
 * Change data capture by timestamps: the columns that hold the time a row was inserted, updated
 * and deleted; each is optional.
 */
case class CDCTimestamp(insertField: Option[String], updateField: Option[String], deleteField: Option[String])
    extends TableAttribute {

  def id(): String = CDCTimestamp.Name

  def label(): String = AttributeLabels.label(CDCTimestamp.Name)

  def displayValue(): String =
    List("insert" -> insertField, "update" -> updateField, "delete" -> deleteField)
      .collect { case (k, Some(v)) => k + "=" + v }
      .mkString(", ")

  def xml(): Elem =
    <attribute name={CDCTimestamp.Name} insert={insertField.map(Text(_))}
               update={updateField.map(Text(_))} delete={deleteField.map(Text(_))}/>
}
