/*
 * Converts a universe's config element to and from a single audit flag. Parsing requires the label
 * config and an audit attribute.
 */
package com.alvator.data.universe

import scala.xml.{ Elem, Node, Null, TopScope }

import com.alvator.v2.XMLUtil.textOrFail

object UniverseConfiguration
{
  def apply( e: Node): UniverseConfiguration =
    {
      require( e.label == "config")
      // Any other text, such as "TRUE", gives false.
      val audit = "true" == textOrFail( e, "@audit")
      new UniverseConfiguration( audit)
    }
}
class UniverseConfiguration( val isAuditAccess: Boolean)
{
  def xml(): Node =
    {
      val md = new scala.xml.UnprefixedAttribute(
        "audit",
        isAuditAccess.toString,
        Null)
      new Elem( null, "config", md, TopScope)
    }
}
