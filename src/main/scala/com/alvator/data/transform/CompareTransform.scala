package com.alvator.data.transform

import com.alvator.data._
import com.alvator.data2._
import com.alvator.v2.param.{Parameter, Template}
import com.alvator.v2.{ARM, XMLUtil}

import scala.xml.Node

object CompareTransform extends TransformBuilder {
  object Op {
    val Equal = "equal"
    val LessThan = "less-than"
    val MoreThan = "more-than"
    val NotEqual = "not-equal"
    val NotLessThan = "not-less-than"
    val NotMoreThan = "not-more-than"
    val PreviousEqual = "previous-equal"
    val PreviousLessThan = "previous-less-than"
    val PreviousMoreThan = "previous-more-than"
    val PreviousNotLessThan = "previous-not-less-than"
    val PreviousNotMoreThan = "previous-not-more-than"
    val PreviousNotEqual = "previous-not-equal"
    val NextEqual = "next-equal"
    val NextLessThan = "next-less-than"
    val NextMoreThan = "next-more-than"
    val NextNotLessThan = "next-not-less-than"
    val NextNotMoreThan = "next-not-more-than"
    val NextNotEqual = "next-not-equal"
  }

  val TypeName = "compare"

  def apply(xml: Node): CompareTransform = {
    val field = XMLUtil.textOrFail(xml, "@field")
    val op = XMLUtil.textOrFail(xml, "@op")
    val param1 = Template(XMLUtil.textOrFail(xml, "@param1"))
    val newColumn = XMLUtil.text(xml, "@newColumn")

    new CompareTransform(field, op, param1, newColumn)
  }
}

class CompareTransform(
                        val field: String,
                        val op: String,
                        val param1: Template,
                        val newColumn: Option[String]
                      )
  extends Transform {

  val typeName = CompareTransform.TypeName

  def copy(): CompareTransform = new CompareTransform(field, op, param1, newColumn)

  def xml() =
    <transform op={op} field={field} param1={param1.value}
               newColumn={newColumn.map(new scala.xml.Text(_))} type={CompareTransform.TypeName}/>

  def label(): String = "compare:" + op

  def description(): String = param1.value

  def destination(): String = newColumn.getOrElse("(" + field + ")")

  def schema(in: DataSchema): DataSchema = buildSchema(in)

  def canWorkWith(s: DataSchema): Boolean = s.getColumnIndex(field) >= 0

  def parameters(): List[Parameter] = param1.extractParameters.toList

  def transformer(arm: ARM, in: DataSchema, cxt: PushContext): Transformer =
    if (isDynamic) {
      dynamicTransformer(arm, in, cxt)
    } else {
      fixedTransformer(arm, in, cxt)
    }

  def fixedTransformer(arm: ARM, in: DataSchema, cxt: PushContext) = {
    val out = buildSchema(in)
    val from = field
    val to = newColumn.getOrElse(from)
    val p1 = cxt.substitute(param1.value)

    val dt = getColumnType(in)
    val test = getTestValue(in, dt, p1)
    op match {
      case CompareTransform.Op.Equal =>
        new BoolOp(out, from, to, dt.compare(_, test) == 0)
      case CompareTransform.Op.MoreThan =>
        new BoolOp(out, from, to, dt.compare(_, test) > 0)
      case CompareTransform.Op.LessThan =>
        new BoolOp(out, from, to, dt.compare(_, test) < 0)

      case CompareTransform.Op.NotEqual =>
        new BoolOp(out, from, to, dt.compare(_, test) != 0)
      case CompareTransform.Op.NotMoreThan =>
        new BoolOp(out, from, to, dt.compare(_, test) <= 0)
      case CompareTransform.Op.NotLessThan =>
        new BoolOp(out, from, to, dt.compare(_, test) >= 0)

      case CompareTransform.Op.PreviousEqual =>
        new PreviousOp(out, from, to, dt.compare(_, _) == 0)
      case CompareTransform.Op.PreviousMoreThan =>
        new PreviousOp(out, from, to, dt.compare(_, _) > 0)
      case CompareTransform.Op.PreviousLessThan =>
        new PreviousOp(out, from, to, dt.compare(_, _) < 0)

      case CompareTransform.Op.PreviousNotEqual =>
        new PreviousOp(out, from, to, dt.compare(_, _) != 0)
      case CompareTransform.Op.PreviousNotMoreThan =>
        new PreviousOp(out, from, to, dt.compare(_, _) <= 0)
      case CompareTransform.Op.PreviousNotLessThan =>
        new PreviousOp(out, from, to, dt.compare(_, _) >= 0)

      // the next value is compared against the current one
      case CompareTransform.Op.NextEqual =>
        new NextOp(out, from, to, (a, b) => dt.compare(b, a) == 0)
      case CompareTransform.Op.NextMoreThan =>
        new NextOp(out, from, to, (a, b) => dt.compare(b, a) > 0)
      case CompareTransform.Op.NextLessThan =>
        new NextOp(out, from, to, (a, b) => dt.compare(b, a) < 0)

      case CompareTransform.Op.NextNotEqual =>
        new NextOp(out, from, to, (a, b) => dt.compare(b, a) != 0)
      case CompareTransform.Op.NextNotMoreThan =>
        new NextOp(out, from, to, (a, b) => dt.compare(b, a) <= 0)
      case CompareTransform.Op.NextNotLessThan =>
        new NextOp(out, from, to, (a, b) => dt.compare(b, a) >= 0)
    }
  }

  def dynamicTransformer(arm: ARM, in: DataSchema, cxt: PushContext) = {
    val out = buildSchema(in)
    val from = field
    val to = newColumn.getOrElse(from)
    val tcxt = new PartialFunction[String, String] {
      override def isDefinedAt(name: String): Boolean = cxt.getParameter(name) != null

      override def apply(name: String): String = cxt.getParameter(name)
    }
    val env = new TransformEnv(out)
    val dt = getColumnType(in)

    // re-evaluated for every record, using the record currently set in env
    def test = getTestValue(in, dt, param1.substitute(tcxt, env))

    op match {
      case CompareTransform.Op.Equal =>
        new DynBoolOp(env, out, from, to, dt.compare(_, test) == 0)
      case CompareTransform.Op.MoreThan =>
        new DynBoolOp(env, out, from, to, dt.compare(_, test) > 0)
      case CompareTransform.Op.LessThan =>
        new DynBoolOp(env, out, from, to, dt.compare(_, test) < 0)

      case CompareTransform.Op.NotEqual =>
        new DynBoolOp(env, out, from, to, dt.compare(_, test) != 0)
      case CompareTransform.Op.NotMoreThan =>
        new DynBoolOp(env, out, from, to, dt.compare(_, test) <= 0)
      case CompareTransform.Op.NotLessThan =>
        new DynBoolOp(env, out, from, to, dt.compare(_, test) >= 0)
    }
  }

  // a "${@" reference in the parameter depends on the current record
  private def isDynamic(): Boolean = param1.value.indexOf("${@") >= 0

  private def getColumnType(in: DataSchema): DataType = {
    val idx = in.getColumnIndex(field)
    if (idx >= 0) in.getColumnType(idx) else DataType.UNKNOWN
  }

  private def getTestValue(in: DataSchema, dt: DataType, p1: String) = in parse(dt, p1)

  private def buildSchema(in: DataSchema) = {
    val newDT = DataType.BOOLEAN
    newColumn match {
      case Some(x) =>
        val sb = new SchemaBuilder(in)
        sb.add(x, newDT, new DataAttributes)
        sb.getSchema
      case None =>
        val idx = in.getColumnIndex(field)
        val columnType = in.getColumnType(idx)
        if (columnType == newDT) {
          in
        } else {
          val sb = new SchemaBuilder(in)
          sb.setDataType(idx, newDT)
          sb.getSchema
        }
    }
  }

  class BoolOp[T](val schema: DataSchema, from: String, to: String, fn: AnyRef => Boolean)
    extends Transformer {
    val len: Int = schema.getColumnCount

    override def startData() = NothingOut

    def processRecord(dm: DataMap): TransformOut = {
      val value = dm.get(from)
      dm.put(to, fn(value))
      new DataMapOut(dm)
    }

    override def endData() = NothingOut
  }

  class PreviousOp(val schema: DataSchema, from: String, to: String, fn: (AnyRef, AnyRef) => Boolean)
    extends Transformer {
    private var lastValue: AnyRef = _

    override def startData() = NothingOut

    def processRecord(dm: DataMap): TransformOut = {
      val currValue = dm.get(from)
      dm.put(to, fn(lastValue, currValue))
      lastValue = currValue
      new DataMapOut(dm)
    }

    override def endData() = NothingOut
  }

  // holds each record back until the following one has been seen
  class NextOp(val schema: DataSchema, from: String, to: String, fn: (AnyRef, AnyRef) => Boolean)
    extends Transformer {
    private var lastRecord: DataMap = _

    override def startData() = NothingOut

    def processRecord(dm: DataMap): TransformOut = {
      if (lastRecord == null) {
        lastRecord = dm
        NothingOut
      } else {
        val lastValue = lastRecord.get(from)
        val nextValue = dm.get(from)
        lastRecord.put(to, fn(lastValue, nextValue))

        val ret = new DataMapOut(lastRecord)
        lastRecord = dm
        ret
      }
    }

    override def endData(): TransformOut =
      if (lastRecord == null) {
        NothingOut
      } else {
        val lastValue = lastRecord.get(from)
        lastRecord.put(to, fn(lastValue, null))

        new DataMapOut(lastRecord)
      }
  }

  class DynBoolOp[T](env: TransformEnv, val schema: DataSchema, from: String, to: String, fn: AnyRef => Boolean)
    extends Transformer {
    val len: Int = schema.getColumnCount

    override def startData() = NothingOut

    def processRecord(dm: DataMap): TransformOut = {
      env setData dm
      val value = dm.get(from)
      dm.put(to, fn(value))
      new DataMapOut(dm)
    }

    override def endData() = NothingOut
  }
}
