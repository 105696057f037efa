package com.alvator.data.universe.attrs

import scala.xml.{Elem, Node}

import com.alvator.data.universe.TableAttribute

object TableSecurity {
  val Name = "TableSecurity"

  /** Reads `<attribute name="TableSecurity">principals</attribute>`. */
  def apply(xml: Node): TableSecurity = TableSecurity(xml.text.trim)
}

/**
 * The users and groups that may use a table, as text with one name per line or names separated
 * by commas.
 */
case class TableSecurity(principals: String) extends TableAttribute {

  /** The names listed; blank entries are dropped. */
  val names: Set[String] = principals.split("[,\\r\\n]+").map(_.trim).filter(_.nonEmpty).toSet

  def id(): String = TableSecurity.Name

  def label(): String = AttributeLabels.label(TableSecurity.Name)

  def displayValue(): String = names.toList.sorted.mkString(", ")

  def xml(): Elem = <attribute name={TableSecurity.Name}>{principals}</attribute>
}
