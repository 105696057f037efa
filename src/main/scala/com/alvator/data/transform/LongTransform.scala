package com.alvator.data.transform

import java.util.Calendar

import scala.xml.{Elem, Node}
import com.alvator.data._
import com.alvator.data2.{DataAttributes, DataSchema, DataType, PushContext, SchemaBuilder}
import com.alvator.data2.function.{Average, LongProduct, LongSum, Max, Median, Min, StandardDeviation, Variance}
import com.alvator.v2.{ARM, XMLUtil}
import com.alvator.v2.param.{Parameter, Template}

class LongTransform(val field: String,
                    val op: String,
                    val param1: Option[Template],
                    val param2: Option[Template],
                    val newColumn: Option[String]) extends Transform {
  val typeName = LongTransform.TypeName

  def copy(): LongTransform = new LongTransform(field, op, param1, param2, newColumn)

  def xml(): Elem =
    //noinspection ScalaStyle
    <transform field={field} op={op} param1={param1.map(p => scala.xml.Text(p.value))}
               param2={param2.map(p => scala.xml.Text(p.value))} newColumn={newColumn.map(s => scala.xml.Text(s))}
               type={LongTransform.TypeName}/>

  def label(): String = s"integer:$op"

  def description(): String = {
    val s1 = param1.map(_.value).getOrElse("")
    val s2 = param2.map(template => s"grouped on ${template.value}").getOrElse("")
    s"$s1${if (s1.length > 0) " " else ""}$s2"
  }
  def destination(): String = newColumn.getOrElse(s"($field)")

  def schema(in: DataSchema): DataSchema = buildSchema(in)

  def canWorkWith(s: DataSchema): Boolean =
    if (s.getColumnIndex(field) < 0) false
    else param2 match {
      case Some(t) => s.getColumnIndex(t.value) >= 0
      case None => true
    }

  def parameters(): List[Parameter] =
    param1.map(_.extractParameters.toList).getOrElse(Nil) ++
      param2.map(_.extractParameters.toList).getOrElse(Nil)

  def isDynamic(): Boolean = param1.map(p => p.value.indexOf("${@") >= 0).getOrElse(false)

  def transformer(arm: ARM, in: DataSchema, cxt: PushContext): Transformer =
    if (isDynamic) dynamicTransformer(arm, in, cxt)
    else fixedTransformer(arm, in, cxt)

  def fixedTransformer(arm: ARM, in: DataSchema, cxt: PushContext) = {
    val out = buildSchema(in)
    val from = field
    val to = newColumn.getOrElse(from)
    val p1 = param1.map(t => cxt.substitute(t.value))
    val p2 = param2.map(t => cxt.substitute(t.value))
    //noinspection ScalaStyle
    (op, p1, p2) match {
      case ("to-string", _, _) => new LongOp(out, from, to, n => n.toString)
      case ("to-hex-string", _, _) => new LongOp(out, from, to, n => java.lang.Long.toHexString(n))
      case ("to-float", _, _) => new LongOp(out, from, to, n => n.toDouble)
      case ("to-decimal", _, _) => new LongOp(out, from, to, n => new java.math.BigDecimal(n))
      case ("to-date", _, _) =>
        val cal = Calendar.getInstance
        new LongOp(out, from, to, n => {
          cal.setTimeInMillis(n)
          cal.set(Calendar.HOUR_OF_DAY, 0)
          cal.set(Calendar.MINUTE, 0)
          cal.set(Calendar.SECOND, 0)
          cal.set(Calendar.MILLISECOND, 0)
          cal.getTime
        })
      case ("to-time", _, _) =>
        val cal = Calendar.getInstance
        new LongOp(out, from, to, n => {
          cal.setTimeInMillis(n)
          cal.set(Calendar.YEAR, 1970)
          cal.set(Calendar.MONTH, 0)
          cal.set(Calendar.DATE, 1)
          cal.getTime
        })
      case ("to-timestamp", _, _) =>
        val cal = Calendar.getInstance
        new LongOp(out, from, to, n => {
          cal.setTimeInMillis(n)
          cal.getTime
        })
      case ("add", Some(value), _) =>
        val v: Long = java.lang.Long.decode(value)
        new LongOp(out, from, to, n => n + v)
      case ("subtract", Some(value), _) =>
        val v: Long = java.lang.Long.decode(value)
        new LongOp(out, from, to, n => n - v)
      case ("multiply", Some(value), _) =>
        val v: Long = java.lang.Long.decode(value)
        new LongOp(out, from, to, n => n * v)
      case ("divide", Some(value), _) =>
        val v: Long = java.lang.Long.decode(value)
        new LongOp(out, from, to, n => n / v)
      case ("mod", Some(value), _) =>
        val v: Long = java.lang.Long.decode(value)
        new LongOp(out, from, to, n => n % v)
      case ("max", Some(value), _) =>
        val v: Long = java.lang.Long.decode(value)
        new LongOp(out, from, to, n => math.max(n, v))
      case ("min", Some(value), _) =>
        val v: Long = java.lang.Long.decode(value)
        new LongOp(out, from, to, n => math.min(n, v))
      case ("max-merge", _, _) => new MergeOp[java.lang.Long](out, from, to, (a, b) => math.max(a.longValue, b.longValue))
      case ("min-merge", _, _) => new MergeOp[java.lang.Long](out, from, to, (a, b) => math.min(a.longValue, b.longValue))
      case ("sum-merge", _, _) => new MergeOp[java.lang.Long](out, from, to, (a, b) => a.longValue + b.longValue)
      case ("product-merge", _, _) => new MergeOp[java.lang.Long](out, from, to, (a, b) => a.longValue * b.longValue)
      case ("average-merge", _, _) =>
        if (!newColumn.isEmpty) throw new IllegalArgumentException("merge operations only work in-place")
        new FunctionOp(out, from, to, new Average())
      case ("median-merge", _, _) =>
        if (!newColumn.isEmpty) throw new IllegalArgumentException("merge operations only work in-place")
        new FunctionOp(out, from, to, new Median())
      case ("standard-deviation-merge", _, _) =>
        if (!newColumn.isEmpty) throw new IllegalArgumentException("merge operations only work in-place")
        new FunctionOp(out, from, to, new StandardDeviation())
      case ("variance-merge", _, _) =>
        if (!newColumn.isEmpty) throw new IllegalArgumentException("merge operations only work in-place")
        new FunctionOp(out, from, to, new Variance())
      case ("max-retain", _, Some(g)) => new RetainOp(out, from, to, new Max(), g)
      case ("min-retain", _, Some(g)) => new RetainOp(out, from, to, new Min(), g)
      case ("sum-retain", _, Some(g)) => new RetainOp(out, from, to, new LongSum(), g)
      case ("product-retain", _, Some(g)) => new RetainOp(out, from, to, new LongProduct(), g)
      case ("average-retain", _, Some(g)) => new RetainOp(out, from, to, new Average(), g)
      case ("median-retain", _, Some(g)) => new RetainOp(out, from, to, new Median(), g)
      case ("standard-deviation-retain", _, Some(g)) => new RetainOp(out, from, to, new StandardDeviation(), g)
      case ("variance-retain", _, Some(g)) => new RetainOp(out, from, to, new Variance(), g)
      case ("percent", _, Some(g)) => new LongPercentOp(out, from, to, g)
      case _ => throw new IllegalArgumentException(s"Unknown fixed op type: $op")
    }
  }

  def dynamicTransformer(arm: ARM, in: DataSchema, cxt: PushContext) = {
    val out = buildSchema(in)
    val from = field
    val to = newColumn.getOrElse(from)

    val tcxt: PartialFunction[String, String] = new PartialFunction[String, String] {
      def isDefinedAt(name: String): Boolean = cxt.getParameter(name) != null
      def apply(name: String): String = cxt.getParameter(name)
    }
    val env = new TransformEnv(out)

    (op, param1) match {
      case ("add", Some(value)) =>
        new DynLongOp(env, out, from, to, n => {
          val p1 = value.substitute(tcxt, env)
          val v: Long = java.lang.Long.decode(p1)
          n + v
        })
      case ("subtract", Some(value)) =>
        new DynLongOp(env, out, from, to, n => {
          val p1 = value.substitute(tcxt, env)
          val v: Long = java.lang.Long.decode(p1)
          n - v
        })
      case ("multiply", Some(value)) =>
        new DynLongOp(env, out, from, to, n => {
          val p1 = value.substitute(tcxt, env)
          val v: Long = java.lang.Long.decode(p1)
          n * v
        })
      case ("divide", Some(value)) =>
        new DynLongOp(env, out, from, to, n => {
          val p1 = value.substitute(tcxt, env)
          val v: Long = java.lang.Long.decode(p1)
          n / v
        })
      case ("mod", Some(value)) =>
        new DynLongOp(env, out, from, to, n => {
          val p1 = value.substitute(tcxt, env)
          val v: Long = java.lang.Long.decode(p1)
          n % v
        })
      case ("max", Some(value)) =>
        new DynLongOp(env, out, from, to, n => {
          val p1 = value.substitute(tcxt, env)
          val v: Long = java.lang.Long.decode(p1)
          math.max(n, v)
        })
      case ("min", Some(value)) =>
        new DynLongOp(env, out, from, to, n => {
          val p1 = value.substitute(tcxt, env)
          val v: Long = java.lang.Long.decode(p1)
          math.min(n, v)
        })
      case _ => throw new IllegalArgumentException(s"Unknown dynamic op type: $op")
    }
  }

  private def opDataType(): DataType = op match {
    case "to-string" => DataType.STRING
    case "to-hex-string" => DataType.STRING
    case "to-float" => DataType.DOUBLE
    case "to-decimal" => DataType.DECIMAL
    case "to-date" => DataType.DATE
    case "to-time" => DataType.TIME
    case "to-timestamp" => DataType.TIMESTAMP
    case "average-merge" => DataType.DOUBLE
    case "median-merge" => DataType.DOUBLE
    case "standard-deviation-merge" => DataType.DOUBLE
    case "variance-merge" => DataType.DOUBLE
    case "average-retain" => DataType.DOUBLE
    case "median-retain" => DataType.DOUBLE
    case "standard-deviation-retain" => DataType.DOUBLE
    case "variance-retain" => DataType.DOUBLE
    case "percent" => DataType.DOUBLE
    case _ => DataType.LONG
  }

  private def asLong(o: AnyRef): Long =
    if (o.isInstanceOf[java.lang.Integer]) o.asInstanceOf[java.lang.Integer].longValue()
    else if (o.isInstanceOf[java.lang.Number]) o.asInstanceOf[java.lang.Number].longValue()
    else o.asInstanceOf[Long]

  private def buildSchema(in: DataSchema): DataSchema = {
    val newDT = opDataType
    newColumn match {
      case Some(c) =>
        val sb = new SchemaBuilder(in)
        sb.add(c, newDT, new DataAttributes)
        sb.getSchema
      case None =>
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

  class LongOp[T](val schema: DataSchema, from: String, to: String, fn: Long => T) extends Transformer {
    val len: Int = schema.getColumnCount

    override def startData(): NothingOut.type = NothingOut

    def processRecord(dm: DataMap): TransformOut = {
      val value = Option(dm.get(from))
      value.foreach(o => dm.put(to, fn(asLong(o))))
      new DataMapOut(dm)
    }

    override def endData(): NothingOut.type = NothingOut
  }

  class DynLongOp[T](env: TransformEnv, val schema: DataSchema, from: String, to: String, fn: Long => T) extends Transformer {
    val len: Int = schema.getColumnCount

    override def startData(): NothingOut.type = NothingOut

    def processRecord(dm: DataMap): TransformOut = {
      env.setData(dm)
      val value = Option(dm.get(from))
      value.foreach(o => dm.put(to, fn(asLong(o))))
      new DataMapOut(dm)
    }

    override def endData(): NothingOut.type = NothingOut
  }

  class LongPercentOp(schema: DataSchema, from: String, to: String, group: String)
    extends RetainOp(schema, from, to, new LongSum(), group) {
    override protected def buildResponse(lr: DataMap): TransformOut = {
      val values = records.map(r => asLong(r.get(from))).toList
      values.foreach(fn.update)
      val result = fn.getResult.asInstanceOf[Number].doubleValue()
      fn.reset()
      records.foreach(r => Option(r.get(from)).foreach(f => r.put(to, f.asInstanceOf[Number].doubleValue / result:java.lang.Double)))
      val ret = records.toList
      records.clear()
      new ListOut(ret)
    }
  }

}

object LongTransform extends TransformBuilder {

  val TypeName = "long"

  def apply(xml: Node): LongTransform = {
    val field = XMLUtil.textOrFail(xml,"@field")
    val op = XMLUtil.textOrFail(xml,"@op")
    val param1 = XMLUtil.text(xml, "@param1").map(Template.apply)
    val param2 = XMLUtil.text(xml, "@param2").map(Template.apply)
    val newColumn = XMLUtil.text(xml, "@newColumn")
    new LongTransform(field, op, param1, param2, newColumn)
  }

}
