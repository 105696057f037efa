package com.alvator.render

import com.alvator.v2.XMLUtil._
import com.alvator.v2.crypt.CryptUtil

import scala.xml._

/**
 * Instances of RenderDetails encapsulate the render-details element that can be
 * passed to a renderer to provide additional information relevant to the format
 * required.
 */
class RenderDetails(val xml:Elem) {

  def this(mimeType:String) = this(
    new Elem(null, "render-details", new UnprefixedAttribute("mime-type", mimeType, Null), TopScope, true)
  )

  val mimeType = textOrFail(xml, "@mime-type")

  /**
   * Return a named value for this RenderDetails object.
   */
  def apply(name:String):Option[String] = child(xml, name) map (_.text)

  /**
   * Return a named value, within a named category, from this RenderDetails object.
   */
  def apply(name1:String, name2:String):Option[String] = child(xml, name1) flatMap (child(_, name2)) map (_.text)

  /**
   * Return the unique digest value for this RenderDetails object.
   */
  def digest = CryptUtil.hexString(CryptUtil.getKey(mimeType + xml.toString))
}

/**
 * Utility object for RenderDetails instances.
 */
object RenderDetails {

  /**
   * Build an instance from an XML node.
   */
  def build(node:Node):RenderDetails = {
    require(node.label == "render-details")
    new RenderDetails(node.asInstanceOf[Elem])
  }

  /**
   * Build an instance from a map of name/value pairs.  The mime-type value must be present.
   */
  def build(map:Map[String,String]):RenderDetails = new RenderDetails(buildXML(map))

  /**
   * Convert a map of name/value pairs into an XML representation of RenderDetails.
   */
  def buildXML(map:Map[String,String]) = <render-details mime-type={map("mime-type")}>
    {map map (pair => Elem(null, pair._1, Null, TopScope, Text(pair._2)))}
    </render-details>
}
