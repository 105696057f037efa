package com.alvator.data.transform

import java.math.{BigDecimal, RoundingMode}

import com.alvator.data._
import com.alvator.data2._
import com.alvator.data2.function.{DecimalAverage, DecimalMedian, DecimalProduct, DecimalStandardDeviation, DecimalSum, DecimalVariance}
import com.alvator.v2.param.{Parameter, Template}
import com.alvator.v2.{ARM, XMLUtil}

import scala.util.control.Exception.allCatch
import scala.xml.{Node, Text}

/**
  * Transforms on decimal values - operate on the value of a field.
  */
//noinspection ScalaStyle
object DecimalTransform extends TransformBuilder {
  val TypeName = "decimal"

  def apply(xml: Node): DecimalTransform = {
    val field = XMLUtil.textOrFail(xml, "@field")
    val op = XMLUtil.textOrFail(xml, "@op")
    val param1 = XMLUtil.text(xml, "@param1").map(Template(_))
    val param2 = XMLUtil.text(xml, "@param2").map(Template(_))
    val newColumn = XMLUtil.text(xml, "@newColumn")
    new DecimalTransform(field, op, param1, param2, newColumn)
  }

  object Op {
    val ToString = "to-string"
    val ToInteger = "to-integer"
    val ToFloor = "to-floor"
    val ToCeiling = "to-ceiling"
    val ToFloat = "to-float"

    val RoundUp = "round-up"
    val RoundDown = "round-down"
    val RoundHalfUp = "round-half-up"
    val RoundHalfDown = "round-half-down"
    val RoundHalfEven = "round-half-even"

    val Add = "add"
    val Subtract = "subtract"
    val Multiply = "multiply"
    val Divide = "divide"
    val Mod = "mod"
    val Max = "max"
    val Min = "min"

    val MaxMerge = "max-merge"
    val MinMerge = "min-merge"
    val SumMerge  = "sum-merge"
    val ProductMerge = "product-merge"
    val AverageMerge = "average-merge"
    val MedianMerge = "median-merge"
    val StandardDeviationMerge = "standard-deviation-merge"
    val VarianceMerge = "variance-merge"

    val MaxRetain = "max-retain"
    val MinRetain = "min-retain"
    val SumRetain = "sum-retain"
    val ProductRetain = "product-retain"
    val AverageRetain = "average-retain"
    val MedianRetain = "median-retain"
    val StandardDeviationRetain = "standard-deviation-retain"
    val VarianceRetain = "variance-retain"

    val Percent = "percent"
  }

  val RoundUp: RoundingMode = java.math.RoundingMode.UP
  val RoundDown: RoundingMode = java.math.RoundingMode.DOWN
  val RoundHalfUp: RoundingMode = java.math.RoundingMode.HALF_UP
  val RoundHalfDown: RoundingMode = java.math.RoundingMode.HALF_DOWN
  val RoundHalfEven: RoundingMode = java.math.RoundingMode.HALF_EVEN
}

import com.alvator.data.transform.DecimalTransform._

class DecimalTransform(val field: String,
                       val op: String,
                       val param1: Option[Template],
                       val param2: Option[Template],
                       val newColumn: Option[String]) extends Transform {

  import Op._

  val typeName: String = TypeName

  def copy(): DecimalTransform = new DecimalTransform(field, op, param1, param2, newColumn)

  def xml(): scala.xml.Elem =
    <transform field={field} op={op} param1={param1.map(p => new Text(p.value))} param2={param2.map(p => new Text(p.value))} newColumn={newColumn.map(s => new Text(s))} type={DecimalTransform.TypeName}/>

  def label(): String = "decimal:" + op

  def description(): String = {
    val s1 = param1.map(_.value).getOrElse("")
    val s2 = param2.map(template => "grouped on " + template.value).getOrElse("")

    s1 + (if (s1.length > 0) " " else "") + s2
  }

  def destination(): String = newColumn.getOrElse("(" + field + ")")

  // number of decimal places, 0 when missing or not an integer
  private def dpToInt(opts: Option[String]): Int =
    opts.flatMap(s => allCatch.opt(s.toInt)).getOrElse(0)

  private def opDataType(): DataType = op match {
    case ToString => DataType.STRING
    case ToInteger => DataType.LONG
    case ToFloat => DataType.DOUBLE
    case _ => DataType.DECIMAL
  }

  private def buildSchema(in: DataSchema): DataSchema = {
    val newDT = opDataType

    newColumn match {
      case Some(c) => {
        val sb = new SchemaBuilder(in)
        sb.add(c, newDT, new DataAttributes)
        sb.getSchema
      }
      case None => {
        val idx = in.getColumnIndex(field)
        val columnType = in.getColumnType(idx)
        if (columnType == newDT) in
        else {
          val sb = new SchemaBuilder(in)
          sb.setDataType(idx, newDT)
          sb.getSchema
        }
      }
    }
  }

  def schema(in: DataSchema): DataSchema = buildSchema(in)

  def canWorkWith(s: DataSchema): Boolean = {
    if (s.getColumnIndex(field) < 0) return false
    param2 match {
      case Some(t) => s.getColumnIndex(t.value) >= 0
      case None => true
    }
  }

  def parameters(): List[Parameter] =
    param1.map(_.extractParameters.toList).getOrElse(Nil) ++ param2.map(_.extractParameters.toList).getOrElse(Nil)

  def isDynamic(): Boolean = {
    param1.map(p => p.value.indexOf("${@") >= 0).getOrElse(false)
  }

  def transformer(arm: ARM, in: DataSchema, cxt: PushContext): Transformer = {
    if (isDynamic) dynamicTransformer(arm, in, cxt)
    else fixedTransformer(arm, in, cxt)
  }

  def fixedTransformer(arm: ARM, in: DataSchema, cxt: PushContext) = {
    val out = buildSchema(in)

    val from = field
    val to = newColumn.getOrElse(from)
    val p1 = param1.map(t => cxt.substitute(t.value))
    val p2 = param2.map(t => cxt.substitute(t.value))

    op match {
      case ToString => new DecimalOp(out, from, to, (n: BigDecimal) => n.toString)
      case ToInteger => new DecimalOp(out, from, to, (n: BigDecimal) => n.longValue())
      case ToFloor => new DecimalOp(out, from, to, (n: BigDecimal) => n.setScale(0, RoundingMode.FLOOR))
      case ToCeiling => new DecimalOp(out, from, to, (n: BigDecimal) => n.setScale(0, RoundingMode.CEILING))
      case ToFloat => new DecimalOp(out, from, to, (n: BigDecimal) => n.doubleValue())

      case RoundUp => {
        val dp = dpToInt(p1)
        new DecimalOp(out, from, to, (n: BigDecimal) => n.setScale(dp, DecimalTransform.RoundUp))
      }
      case RoundDown => {
        val dp = dpToInt(p1)
        new DecimalOp(out, from, to, (n: BigDecimal) => n.setScale(dp, DecimalTransform.RoundDown))
      }
      case RoundHalfUp => {
        val dp = dpToInt(p1)
        new DecimalOp(out, from, to, (n: BigDecimal) => n.setScale(dp, DecimalTransform.RoundHalfUp))
      }
      case RoundHalfDown => {
        val dp = dpToInt(p1)
        new DecimalOp(out, from, to, (n: BigDecimal) => n.setScale(dp, DecimalTransform.RoundHalfDown))
      }
      case RoundHalfEven => {
        val dp = dpToInt(p1)
        new DecimalOp(out, from, to, (n: BigDecimal) => n.setScale(dp, DecimalTransform.RoundHalfEven))
      }

      case Add if p1.isDefined => {
        val v = new BigDecimal(p1.get)
        new DecimalOp(out, from, to, (n: BigDecimal) => n.add(v))
      }
      case Subtract if p1.isDefined => {
        val v = new BigDecimal(p1.get)
        new DecimalOp(out, from, to, (n: BigDecimal) => n.subtract(v))
      }
      case Multiply if p1.isDefined => {
        val v = new BigDecimal(p1.get)
        new DecimalOp(out, from, to, (n: BigDecimal) => n.multiply(v))
      }
      case Divide if p1.isDefined => {
        val v = new BigDecimal(p1.get)
        new DecimalOp(out, from, to, (n: BigDecimal) => n.divide(v, DecimalHelper.MATH_CONTEXT))
      }
      case Mod if p1.isDefined => {
        val v = new BigDecimal(p1.get)
        new DecimalOp(out, from, to, (n: BigDecimal) => n.remainder(v))
      }
      case Max if p1.isDefined => {
        val v = new BigDecimal(p1.get)
        new DecimalOp(out, from, to, (n: BigDecimal) => n.max(v))
      }
      case Min if p1.isDefined => {
        val v = new BigDecimal(p1.get)
        new DecimalOp(out, from, to, (n: BigDecimal) => n.min(v))
      }

      case MaxMerge => new MergeOp(out, from, to, (a: BigDecimal, b: BigDecimal) => a.max(b))
      case MinMerge => new MergeOp(out, from, to, (a: BigDecimal, b: BigDecimal) => a.min(b))
      case SumMerge => new MergeOp(out, from, to, (a: BigDecimal, b: BigDecimal) => a.add(b))
      case ProductMerge => new MergeOp(out, from, to, (a: BigDecimal, b: BigDecimal) => a.multiply(b))
      case AverageMerge if newColumn.isEmpty => new FunctionOp(out, from, to, new DecimalAverage)
      case MedianMerge if newColumn.isEmpty => new FunctionOp(out, from, to, new DecimalMedian)
      case StandardDeviationMerge if newColumn.isEmpty => new FunctionOp(out, from, to, new DecimalStandardDeviation)
      case VarianceMerge if newColumn.isEmpty => new FunctionOp(out, from, to, new DecimalVariance)
      case AverageMerge | MedianMerge | StandardDeviationMerge | VarianceMerge  =>
        throw new IllegalArgumentException("merge operations only work in-place")

      case MaxRetain if p2.isDefined => new RetainOp(out, from, to, new com.alvator.data2.function.Max, p2.get)
      case MinRetain if p2.isDefined => new RetainOp(out, from, to, new com.alvator.data2.function.Min, p2.get)
      case SumRetain if p2.isDefined => new RetainOp(out, from, to, new DecimalSum, p2.get)
      case ProductRetain if p2.isDefined => new RetainOp(out, from, to, new DecimalProduct, p2.get)
      case AverageRetain if p2.isDefined => new RetainOp(out, from, to, new DecimalAverage, p2.get)
      case MedianRetain if p2.isDefined => new RetainOp(out, from, to, new DecimalMedian, p2.get)
      case StandardDeviationRetain if p2.isDefined => new RetainOp(out, from, to, new DecimalStandardDeviation, p2.get)
      case VarianceRetain if p2.isDefined => new RetainOp(out, from, to, new DecimalVariance, p2.get)

      case Percent if p2.isDefined => new DecimalPercentOp(out, from, to, p2.get)

      case _ => throw new IllegalArgumentException("Unknown fixed op type: " + op)
    }
  }

  def dynamicTransformer(arm: ARM, in: DataSchema, cxt: PushContext) = {
    val out = buildSchema(in)

    val from = field
    val to = newColumn.getOrElse(from)

    // exposes the push context parameters to template substitution
    val tcxt = new PartialFunction[String, String] {
      override def isDefinedAt(name: String): Boolean = cxt.getParameter(name) != null
      override def apply(name: String): String = cxt.getParameter(name)
    }

    val env = new TransformEnv(out)

    op match {
      case Add if param1.isDefined => {
        val value = param1.get
        new DynDecimalOp(env, out, from, to, (n: BigDecimal) => n.add(new BigDecimal(value.substitute(tcxt, env))))
      }
      case Subtract if param1.isDefined => {
        val value = param1.get
        new DynDecimalOp(env, out, from, to, (n: BigDecimal) => n.subtract(new BigDecimal(value.substitute(tcxt, env))))
      }
      case Multiply if param1.isDefined => {
        val value = param1.get
        new DynDecimalOp(env, out, from, to, (n: BigDecimal) => n.multiply(new BigDecimal(value.substitute(tcxt, env))))
      }
      case Divide if param1.isDefined => {
        val value = param1.get
        new DynDecimalOp(env, out, from, to, (n: BigDecimal) => n.divide(new BigDecimal(value.substitute(tcxt, env)), DecimalHelper.MATH_CONTEXT))
      }
      case Mod if param1.isDefined => {
        val value = param1.get
        new DynDecimalOp(env, out, from, to, (n: BigDecimal) => n.remainder(new BigDecimal(value.substitute(tcxt, env))))
      }

      case RoundUp => new DynDecimalOp(env, out, from, to, (n: BigDecimal) => {
        val dp = dpToInt(param1.map(t => t.substitute(tcxt, env)))
        n.setScale(dp, DecimalTransform.RoundUp)
      })
      case RoundDown => new DynDecimalOp(env, out, from, to, (n: BigDecimal) => {
        val dp = dpToInt(param1.map(t => t.substitute(tcxt, env)))
        n.setScale(dp, DecimalTransform.RoundDown)
      })
      case RoundHalfUp => new DynDecimalOp(env, out, from, to, (n: BigDecimal) => {
        val dp = dpToInt(param1.map(t => t.substitute(tcxt, env)))
        n.setScale(dp, DecimalTransform.RoundHalfUp)
      })
      case RoundHalfDown => new DynDecimalOp(env, out, from, to, (n: BigDecimal) => {
        val dp = dpToInt(param1.map(t => t.substitute(tcxt, env)))
        n.setScale(dp, DecimalTransform.RoundHalfDown)
      })
      case RoundHalfEven => new DynDecimalOp(env, out, from, to, (n: BigDecimal) => {
        val dp = dpToInt(param1.map(t => t.substitute(tcxt, env)))
        n.setScale(dp, DecimalTransform.RoundHalfEven)
      })

      case Max if param1.isDefined => {
        val value = param1.get
        new DynDecimalOp(env, out, from, to, (n: BigDecimal) => n.max(new BigDecimal(value.substitute(tcxt, env))))
      }
      case Min if param1.isDefined => {
        val value = param1.get
        new DynDecimalOp(env, out, from, to, (n: BigDecimal) => n.min(new BigDecimal(value.substitute(tcxt, env))))
      }

      case _ => throw new IllegalArgumentException("Unknown dynamic op type: " + op)
    }
  }

  class DecimalOp[T](val schema: DataSchema, from: String, to: String, fn: BigDecimal => T)
    extends Transformer {

    val len = schema.getColumnCount

    override def startData(): NothingOut.type = { NothingOut }

    def processRecord(dm: DataMap): TransformOut = {
      val value = Option(dm.get(from))
      value.foreach(v => dm.put(to, fn(v.asInstanceOf[BigDecimal])))
      return new DataMapOut(dm)
    }

    override def endData(): NothingOut.type = { NothingOut }
  }

  class DynDecimalOp[T](env: TransformEnv, val schema: DataSchema, from: String, to: String, fn: BigDecimal => T)
    extends Transformer {

    val len = schema.getColumnCount

    override def startData(): NothingOut.type = { NothingOut }

    def processRecord(dm: DataMap): TransformOut = {
      env.setData(dm)
      val value = Option(dm.get(from))
      value.foreach(v => dm.put(to, fn(v.asInstanceOf[BigDecimal])))
      return new DataMapOut(dm)
    }

    override def endData(): NothingOut.type = { NothingOut }
  }

  class DecimalPercentOp(schema: DataSchema, from: String, to: String, group: String)
    extends RetainOp(schema, from, to, new DecimalSum(), group) {

    override protected def buildResponse(lr: DataMap): TransformOut = {
      val values = records.map(r => r.get(from)).toList
      values.foreach(v => fn.update(v))
      val result = fn.getResult.asInstanceOf[BigDecimal]
      fn.reset

      records.foreach(r => Option(r.get(from)).foreach(f =>
        r.put(to, f.asInstanceOf[BigDecimal].divide(result, DecimalHelper.MATH_CONTEXT)))
      )

      val ret = records.toList
      records.clear

      new ListOut(ret)
    }
  }
}
