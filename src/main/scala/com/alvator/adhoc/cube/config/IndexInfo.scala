package com.alvator.adhoc.cube.config

import com.alvator.adhoc.cube.GroupDefinition
import com.alvator.v2.XMLUtil._

import scala.xml._

class IndexInfo(val id: String, val joins: List[JoinInfo], val groupDefinition: GroupDefinition) {

  def xml =
    <index id={id} groupField={groupDefinition.name} groupOn={groupDefinition.optGroupOn.map(g => Text(g.name))} groupData={groupDefinition.groupData.map(Text(_))}>
      {joins.map(_.xml)}
    </index>

  override def toString =
    s"IndexInfo($id) group-def: $groupDefinition"

}

object IndexInfo {

  def build(node: Node): IndexInfo = {
    require(node.label == "index")
    val id = textOrFail(node, "@id")
    val joins = (node \ "join").map(JoinInfo.build).toList
    new IndexInfo(id, joins, GroupDefinition.build(node))
  }

}
