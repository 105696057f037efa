package com.alvator.data.transform

import com.alvator.data.{DataMap, DataMapOut, NothingOut, Transform, TransformBuilder, TransformOut, Transformer}
import com.alvator.data2.{DataSchema, PushContext}
import com.alvator.v2.{ARM, XMLUtil}

import scala.xml.Node

class DiscardDuplicatesTransform (val fields: Set[String]) extends Transform {

  def field(): String = fields.mkString(",")

  def copy(): DiscardDuplicatesTransform = new DiscardDuplicatesTransform(fields)

  val typeName: String = DiscardDuplicatesTransform.TypeName

  def xml() =
    <transform type={DiscardDuplicatesTransform.TypeName}>
  {for (f <- fields) yield <field name={f}/>}
  </transform>

  def label(): String = "discard-duplicates"

  def description(): String = ""

  def destination(): String = ""

  def schema(in: DataSchema): DataSchema = in

  def canWorkWith(s: DataSchema): Boolean = fields.forall(s.getColumnIndex(_) >= 0)

  def parameters() = Nil

  def transformer(arm: ARM, in: DataSchema, cxt: PushContext) = new Transformer {
    private var previous: Option[List[Any]] = None
    val schema: DataSchema = DiscardDuplicatesTransform.this.schema(in)

    def startData(): TransformOut = NothingOut

    // Passes the record on only when its field values differ from the previous record's
    def processRecord(dm: DataMap): TransformOut = {
      val last = previous
      previous = Some(buildList(dm))
      if (previous != last) new DataMapOut(dm) else NothingOut
    }

    def endData(): TransformOut = NothingOut

    private def buildList(dm: DataMap): List[Any] = fields.toList.map(s => dm.get(s))
  }
}

object DiscardDuplicatesTransform extends TransformBuilder {
  val TypeName = "discard-duplicates"

  def apply(xml: Node): DiscardDuplicatesTransform = {
    val fields = (xml \ "field").map(XMLUtil.textOrFail(_, "@name")).toSet
    new DiscardDuplicatesTransform(fields)
  }
}
