package com.alvator.adhoc.cube.config

import com.alvator.v2.XMLUtil._

import scala.xml._

class JoinInfo(val dim: String, val foreignKey: String) {

  def xml = <join dim={dim} foreignKey={foreignKey}/>

  override def toString =
    s"JoinInfo($dim,$foreignKey)"

}

object JoinInfo {

  def build(node: Node): JoinInfo = {
    require(node.label == "join")
    val dim = textOrFail(node, "@dim")
    val foreignKey = textOrFail(node, "@foreignKey")
    new JoinInfo(dim, foreignKey)
  }

}
