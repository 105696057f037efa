package com.alvator.data

import scala.language.implicitConversions

import com.alvator.data2.{DataAttributes, DataSchema, DataType}
import com.alvator.data2.attributes.PrimaryKey

/**
 * One column of a schema with its position; items order by name.
 */
case class RichSchemaItem(name: String, dataType: DataType, attrs: DataAttributes, idx: Int)
    extends Ordered[RichSchemaItem] {
  def compare(other: RichSchemaItem): Int = name.compareTo(other.name)
}

/**
 * Scala views of a DataSchema's columns.
 */
class RichSchema(val schema: DataSchema) {

  /** The column names in schema order. */
  def names: List[String] = (0 until schema.getColumnCount).map(schema.getColumnName).toList

  /** The columns in schema order. */
  def items: List[RichSchemaItem] = (0 until schema.getColumnCount).map { i =>
    RichSchemaItem(schema.getColumnName(i), schema.getColumnType(i), schema.getAttributes(i), i)
  }.toList

  /** The positions of the columns that carry a PrimaryKey attribute, in schema order. */
  def pkIdxs: List[Int] = (0 until schema.getColumnCount).filter { i =>
    val attrs = schema.getAttributes(i)
    attrs != null && attrs.getAttribute(classOf[PrimaryKey]) != null
  }.toList
}

object RichSchema {
  implicit def schema2rich(schema: DataSchema): RichSchema = new RichSchema(schema)
}
