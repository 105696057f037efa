package com.alvator.data.universe

import scala.xml._

import com.alvator.data.universe.attrs.{ CDCTimestamp, SCDType, TableSecurity }
import com.alvator.v2.XMLUtil

object TableAttributes {

  def apply(xml: Elem): TableAttributes = {
    require(xml.label == "table-attributes")
    val attrs: Seq[TableAttribute] = xml \ "attribute" map { e =>
      val name = XMLUtil.textOrFail(e, "@name")
      name match {
        case CDCTimestamp.Name  => CDCTimestamp(e)
        case SCDType.Name       => SCDType(e)
        case TableSecurity.Name => TableSecurity(e)
        case _                  => throw new IllegalArgumentException("Unknown table attribute: " + name)
      }
    }

    new TableAttributes(Map.empty ++ attrs.map(a => a.id -> a))
  }
}

class TableAttributes(val attributes: Map[String, TableAttribute] = Map.empty) {

  def +(attr: TableAttribute): TableAttributes = new TableAttributes(attributes + (attr.id -> attr))
  def -(attr: TableAttribute): TableAttributes = new TableAttributes(attributes - attr.id)

  def xml(): Elem =
    <table-attributes>
    { attributes.values.map(_.xml) }
  </table-attributes>

}

abstract class TableAttribute extends Ordered[TableAttribute] {

  def id(): String

  def label(): String
  def displayValue(): String

  def xml(): Elem

  def compare(ta: TableAttribute): Int = label.compareTo(ta.label)

}
