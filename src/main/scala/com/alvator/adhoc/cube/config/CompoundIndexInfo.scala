package com.alvator.adhoc.cube.config

import com.alvator.v2.XMLUtil._

/** 
 *  Represents a compound index in a cube parameter.
 *
 */
object CompoundIndexInfo {

  /** Constructs a CompoundIndexInfo using parameter definition */
  def build(node :xml.Node) :CompoundIndexInfo = {
    require(node.label == "compound-index")
    val id = textOrFail(node, "@id")
    val indexes = (node \ "index-ref").map(n => textOrFail(n, "@id")).toList
    new CompoundIndexInfo(id, indexes)
  }
}

/** Represents a compound index. */
class CompoundIndexInfo(val id :String, val indexes :List[String]) {

  def xml = 
    <compound-index id={id}> 
      {indexes map { txt => <index-ref>{txt}</index-ref> } }
    </compound-index>

}
