package com.alvator.data.transform

import scala.xml._

import com.alvator.data._
import com.alvator.data2._
import com.alvator.v2._
import com.alvator.v2.param.{Parameter, Template}

class SequenceTransform(val op: String, val param1: Template, val param2: Option[Template],
                        val param3: Option[Template], val newColumn: String) extends Transform {

  import SequenceTransform._

  val typeName = SequenceTransform.TypeName

  def field(): String = ""

  def copy(): SequenceTransform =
    new SequenceTransform(op, param1, param2, param3, newColumn)

  def xml(): Elem =
    <transform op={op} param1={param1.value} param3={param3.map(t => Text(t.value))} newColumn={newColumn}
               type={SequenceTransform.TypeName}
               param2={param2.map(t => Text(t.value))}>
    </transform>

  def label(): String = "sequence:" + op

  def description(): String =
    param1.value + ", " + param2.map(_.value).getOrElse("") +
      param3.map(t => " grouped on " + t.value).getOrElse("")

  def destination(): String = newColumn

  def schema(in: DataSchema): DataSchema =
    buildSchema(in)

  def canWorkWith(s: DataSchema): Boolean =
    param3 match {
      case Some(t) => s.getColumnIndex(t.value) >= 0
      case None => true
    }

  def parameters(): List[Parameter] =
    param1.extractParameters.toList ++
    param2.map(_.extractParameters.toList).getOrElse(Nil) ++
    param3.map(_.extractParameters.toList).getOrElse(Nil)

  def transformer(arm: ARM, in: DataSchema, cxt: PushContext): Transformer = {
    val out = buildSchema(in)
    val to = newColumn
    val p1: Long = toLong(cxt.substitute(param1.value))
    val p2: Option[Long] = param2.map(p => toLong(cxt.substitute(p.value)))
    val p3 = param3.map(t => cxt.substitute(t.value))
    (op, p2, p3) match {
      case (Op.PerRecord, Some(step), _) => new PerRecordOp(out, to, p1, step)
      case (Op.RecordPerGroup, Some(step), Some(f)) => new RecordPerGroupOp(out, to, p1, step, f)
      case (Op.PerGroup, Some(step), Some(f)) => new PerGroupOp(out, to, p1, step, f)
      case (Op.RoundRobin, Some(count), _) => new RoundRobinOp(out, to, p1, count)
      case (Op.Top, _, _) => new TopOp(out, to, p1)
      case _ => throw new IllegalArgumentException("Unknown op type: " + op)
    }
  }

  private def toLong(s: String): Long = try {
    s.toLong
  } catch {
    case e: Throwable => throw new IllegalArgumentException("Can't parse \"" + s + "\" as a long")
  }

  private def buildSchema(in: DataSchema) = {
    val sb = new SchemaBuilder(in)
    if (op == Op.Top) sb.add(newColumn, DataType.BOOLEAN, new DataAttributes)
    else sb.add(newColumn, DataType.LONG, new DataAttributes)
    sb.getSchema
  }

  abstract class SequenceOp(val schema: DataSchema, to: String) extends Transformer {
    val len: Int =
      schema.getColumnCount

    override def startData(): NothingOut.type =
      NothingOut

    def processRecord(dm: DataMap): TransformOut = {
      dm.put(to, nextValue(dm))
      new DataMapOut(dm)
    }

    override def endData(): NothingOut.type =
      NothingOut

    protected def nextValue(oldData: DataMap): Long
  }

  class PerRecordOp(schema: DataSchema, to: String, start: Long, step: Long) extends SequenceOp(schema, to) {
    private var current = start

    protected def nextValue(oldData: DataMap): Long = {
      val ret = current
      current = current + step
      ret
    }
  }

  class RecordPerGroupOp(schema: DataSchema, to: String, start: Long, step: Long, field: String)
      extends SequenceOp(schema, to) {
    private var current = start
    // sentinel so that the first record always starts a new group
    private var lastValue: AnyRef = "?not-going-to-match-anything!"

    protected def nextValue(oldData: DataMap): Long = {
      val currentValue = oldData.get(field)
      if (lastValue == currentValue) {
        current = current + step
      }
      else {
        current = start
        lastValue = currentValue
      }
      current
    }
  }

  class PerGroupOp(schema: DataSchema, to: String, start: Long, step: Long, field: String)
      extends SequenceOp(schema, to) {
    private var current = start
    // None marks that no record has been seen yet
    private var lastValue: AnyRef = None

    protected def nextValue(oldData: DataMap): Long = {
      val currentValue = oldData.get(field)
      if (lastValue == None)
        lastValue = currentValue
      else if (lastValue != currentValue) {
        lastValue = currentValue
        current = current + step
      }
      current
    }
  }

  class RoundRobinOp(schema: DataSchema, to: String, start: Long, count: Long)
      extends SequenceOp(schema, to) {
    private var current = 0

    protected def nextValue(oldData: DataMap): Long = {
      if (current == count)
        current = 0
      val ret = start + current
      current = current + 1
      ret
    }
  }

  class TopOp(val schema: DataSchema, to: String, limit: Long) extends Transformer {
    private var current = 0

    override def startData(): NothingOut.type =
      NothingOut

    def processRecord(dm: DataMap): TransformOut = {
      dm.put(to, current < limit)
      current = current + 1
      new DataMapOut(dm)
    }

    override def endData(): NothingOut.type =
      NothingOut
  }
}

object SequenceTransform extends TransformBuilder {
  val TypeName = "count"

  object Op {
    val PerRecord = "per-record"
    val RecordPerGroup = "record-per-group"
    val PerGroup = "per-group"
    val RoundRobin = "round-robin"
    val Top = "top"
  }

  def apply(xml: Node): SequenceTransform = {
    val op = XMLUtil.textOrFail(xml, "@op")
    val param1 = Template(XMLUtil.textOrFail(xml, "@param1"))
    val param2 = XMLUtil.text(xml, "@param2").map(Template(_))
    val param3 = XMLUtil.text(xml, "@param3").map(Template(_))
    val newColumn = XMLUtil.textOrFail(xml, "@newColumn")
    new SequenceTransform(op, param1, param2, param3, newColumn)
  }
}
