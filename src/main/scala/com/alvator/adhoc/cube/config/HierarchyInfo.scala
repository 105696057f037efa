package com.alvator.adhoc.cube.config

import com.alvator.v2.XMLUtil._

/** 
 *  Represents a dimension hierarchy for a cube.
 *
 */
object HierarchyInfo {

  /** Constructs HierarchyInfo using a parameter definition */
  def build(n :xml.Node) :HierarchyInfo = {
    require(n.label == "hierarchy")
    val name = textOrFail(n, "@name")
    val dims = (n \ "hierarchy-dimension") map (dim => textOrFail(dim, 
      "@name")) toList

    new HierarchyInfo(name, dims)
  }
}

/** Represents a dimension hierarchy for a cube. */
class HierarchyInfo(val name :String, val dimensions :List[String]) {

  def xml() :scala.xml.Node =
    <hierarchy name={name}>
      {dimensions map { d => <hierarchy-dimension name={d}/> }}
    </hierarchy>

}
