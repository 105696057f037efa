/*
 * A table for the amazon universe whose xml gives a table element with no attributes or children.
 */
package com.alvator.data.universe.amazon

import scala.xml.{ Elem, Null, TopScope }

import com.alvator.data.universe._

class AmazonTable() extends Table
{
  def name() = sys.error( "todo")
  def schema() = sys.error( "todo")
  def parameters() = sys.error( "todo")

  def rows( context: Map[String, String]): Rows = sys.error( "todo")
  def attributes: TableAttributes = sys.error( "todo")
  def xml(): Elem = new Elem( null, "table", Null, TopScope)
}
