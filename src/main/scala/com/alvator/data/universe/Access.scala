/*
 * Describes one access entry with a name and five permission flags, and converts it to and from an
 * `access` XML element. The companion's `apply` parses an element into an `Access`, and `xml()`
 * writes one back out.
 */
package com.alvator.data.universe

import com.alvator.v2._

import scala.xml._

class Access(
  val name: Option[String],
  val enabled: Boolean,
  val use: Boolean,
  val open: Boolean,
  val write: Boolean,
  val administer: Boolean) {

  def xml(): Node = {
    // Each attribute is prepended to the chain, so the element lists them in reverse order: write,
    // name, open, enabled, use, administer.
    var md: MetaData = scala.xml.Null
    md = new UnprefixedAttribute("administer", b(administer), md)
    md = new UnprefixedAttribute("use", b(use), md)
    md = new UnprefixedAttribute("enabled", b(enabled), md)
    md = new UnprefixedAttribute("open", b(open), md)
    // A `None` name passes no attribute value.
    md = new UnprefixedAttribute("name", s(name), md)
    md = new UnprefixedAttribute("write", b(write), md)
    new Elem(null, "access", md, scala.xml.TopScope)
  }

  private def s(value: Option[String]) = value.map(s => new Text(s))

  private def b(value: Boolean): Option[Text] = if (value) Some(new Text("true")) else Some(new Text("false"))
}

object Access {

  def apply(xml: Node) = {
    // Fails with `IllegalArgumentException` for any element other than `access`.
    require(xml.label == "access")
    
    val name = XMLUtil.text(xml, "@name")
    // A flag is true only for the exact text "true". A missing attribute, "TRUE" or "1" all read
    // as false.
    val enabled = XMLUtil.textOrElse(xml, "@enabled", "false") == "true"
    val use = XMLUtil.textOrElse(xml, "@use", "false") == "true"
    val open = XMLUtil.textOrElse(xml, "@open", "false") == "true"
    val write = XMLUtil.textOrElse(xml, "@write", "false") == "true"
    val administer = XMLUtil.textOrElse(xml, "@administer", "false") == "true"

    new Access(name, enabled, use, open, write, administer)
  }
}
