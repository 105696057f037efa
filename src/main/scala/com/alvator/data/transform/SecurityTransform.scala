package com.alvator.data.transform

import scala.xml._

import com.alvator.arch._
import com.alvator.data._
import com.alvator.data2._
import com.alvator.v2.{ARM, XMLUtil}

object SecurityTransform extends TransformBuilder {

  object Op {
    val Column = "column"
    val Row = "row"
    val Table = "table"
  }

  val TypeName = "security"

  def apply(xml: Node): SecurityTransform = {
    val field = XMLUtil.text(xml, "@field")
    val op = XMLUtil.textOrFail(xml, "@op")
    val names = xml \ "access" map {n => XMLUtil.textOrFail(n, "@name")} toSet

    new SecurityTransform(field, op, names)
  }
}

class SecurityTransform(val optField: Option[String], val op: String,
                        val names: Set[String]) extends Transform {
  import SecurityTransform.Op

  val typeName = SecurityTransform.TypeName

  def field = optField getOrElse ""
  def copy = new SecurityTransform(optField, op, names)

  override def xml = {
    <transform type={SecurityTransform.TypeName} field={optField.map(Text(_))}
               op={op}>
    {
      names map {n => <access name={n}/>}
    }
    </transform>
  }

  def label = "security:" + op
  def description = names.toSeq.sorted mkString ","
  def destination = ""

  def schema(in: DataSchema) = in

  def canWorkWith(s: DataSchema) = optField map {
      f => s.getColumnIndex(f) >= 0
  } getOrElse true

  def parameters = Nil

  def credentials = {
    val server = Option(Elixir.get(classOf[IServer]))

    server map { s => s.getGroupNames.toSet + s.getUserName} getOrElse Set()
  }

  def transformer(arm: ARM, in: DataSchema, cxt: PushContext): Transformer = {
    op match {
      case Op.Column => if ((credentials intersect names).isEmpty && optField.isDefined)
          new NullColumn(in, field) else EmptyTransform.transformer(arm, in, cxt)

      case Op.Row => if ((credentials intersect names).isEmpty && optField.isDefined)
          new RejectRow(in, field) else EmptyTransform.transformer(arm, in, cxt)

      case Op.Table => if ((credentials intersect names).isEmpty)
            RejectAllTransform.transformer(arm, in, cxt)
          else EmptyTransform.transformer(arm, in, cxt)
    }
  }

  class RejectRow(val schema: DataSchema, field: String) extends Transformer {

    def startData = NothingOut

    // only rows whose field is false pass through
    def processRecord(dm: DataMap): TransformOut =
      if (dm.get(field) == false) new DataMapOut(dm) else NothingOut

    def endData = NothingOut
  }

  class NullColumn(val schema: DataSchema, field: String) extends Transformer {

    def startData = NothingOut

    def processRecord(dm: DataMap) = {
      dm.put(field, null) // scalastyle:ignore
      new DataMapOut(dm)
    }

    def endData = NothingOut
  }
}
