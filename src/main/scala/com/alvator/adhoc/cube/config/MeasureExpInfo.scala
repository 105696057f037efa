package com.alvator.adhoc.cube.config

import com.alvator.v2.XMLUtil._

import scala.xml.Node

class MeasureExpInfo(val id: String, val expression: String, val format: Option[String]) {

  def xml = format match {
    case Some(f) =>
      <measure-exp id={id} expression={expression} format={f}/>
    case None =>
      <measure-exp id={id} expression={expression}/>
  }

}

object MeasureExpInfo {

  def build(m: Node): MeasureExpInfo = {
    require(m.label == "measure-exp")
    val id = textOrFail(m, "@id")
    val expression = textOrFail(m, "@expression")
    val format = text(m, "@format")

    new MeasureExpInfo(id, expression, format)
  }

}
