/*
 * Abstract named table exposing parameters, schema, attributes and rows built from a string
 * context map; it prints as its name.
 */
package com.alvator.data.universe

import com.alvator.data2.DataSchema
import com.alvator.v2.param.Parameter

abstract class Table {
  def name(): String
  def parameters(): Seq[Parameter]
  def schema(): DataSchema
  def rows(context: Map[String, String]): Rows
  def attributes: TableAttributes

  override def toString(): String = name()
}
