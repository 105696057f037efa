/*
 * Builds and runs numeric transforms over one column of double values, configured from a transform
 * XML element. The companion object parses the element into a DoubleTransform, which can write
 * itself back to XML, report its output schema and build a Transformer for the chosen op. Simple
 * per-value ops go through DoubleOp, or DynDoubleOp when param1 holds a per-record template.
 * Merge, retain and percent ops hand grouping work to the merge, function and retain transformers.
 * The op string selects the transformer, the result column type (from opDataType) and the
 * parameters it needs.
 */
package com.alvator.data.transform

import java.math.{BigDecimal, RoundingMode}

import com.alvator.data.{DataMap, DataMapOut, ListOut, NothingOut, Transform, TransformBuilder, TransformOut, Transformer}
import com.alvator.data2._
import com.alvator.data2.function._
import com.alvator.v2.param.Template
import com.alvator.v2.{ARM, XMLUtil}

import scala.xml.{Elem, Node}

object DoubleTransform extends TransformBuilder {
  val TypeName = "double"
  val RoundUp = RoundingMode.UP
  val RoundDown = RoundingMode.DOWN
  val RoundHalfUp = RoundingMode.HALF_UP
  val RoundHalfDown = RoundingMode.HALF_DOWN
  val RoundHalfEven = RoundingMode.HALF_EVEN

  /**
   * Reads field and op as required attributes, so parsing fails without them. param1 and param2
   * are kept as templates and only substituted when a transformer is built.
   */
  def apply(xml: Node) = {
    val field = XMLUtil.textOrFail(xml, "@field")
    val op = XMLUtil.textOrFail(xml, "@op")
    val param1 = XMLUtil.text(xml, "@param1").map(Template(_))
    val param2 = XMLUtil.text(xml, "@param2").map(Template(_))
    val newColumn = XMLUtil.text(xml, "@newColumn")

    new DoubleTransform(field, op, param1, param2, newColumn)
  }

  /**
   * Rounds to scale 0 with the given mode and returns the whole part as a long. For example, 2.5
   * gives 3 with HALF_UP and 2 with HALF_EVEN, and -2.5 gives -3 with UP and -2 with DOWN. A NaN
   * or infinite input makes the BigDecimal constructor throw.
   */
  def round(n: java.lang.Double, rm: RoundingMode): java.lang.Long = new BigDecimal(n.doubleValue).setScale(0, rm).longValue
}

class DoubleTransform(
                       val field: String,
                       val op: String,
                       val param1: Option[Template],
                       val param2: Option[Template],
                       val newColumn: Option[String]
                     ) extends Transform {
  import DoubleTransform._
  import scala.xml.{Null, Text, TopScope, UnprefixedAttribute}

  override val typeName: String = TypeName

  override def copy(): DoubleTransform = new DoubleTransform(field, op, param1, param2, newColumn)

  /**
   * Each new attribute is prepended to the chain, so the element lists them in reverse order of
   * construction: param2 first and op last. Templates are written as their raw value, not
   * substituted.
   */
  override def xml(): Elem = {
    var md: scala.xml.MetaData = Null
    md = new UnprefixedAttribute("op", op, md)
    md = new UnprefixedAttribute("field", field, md)
    md = new UnprefixedAttribute("param1", param1.map(p => Text(p.value)), md)
    md = new UnprefixedAttribute("newColumn", newColumn.map(Text(_)), md)
    md = new UnprefixedAttribute("type", TypeName, md)
    md = new UnprefixedAttribute("param2", param2.map(p => Text(p.value)), md)

    new Elem(null, "transform", md, TopScope)
  }

  override def label(): String = "float:" + op

  /**
   * With param1 "5" and param2 "region" this gives "5 grouped on region". The space is added only
   * when param1 is non-empty, so a lone param2 gives "grouped on region".
   */
  override def description(): String = {
    val s1 = param1.map(_.value).getOrElse("")
    val s2 = param2.map("grouped on " + _.value).getOrElse("")

    s1 + (if(s1.length > 0) " " else "") + s2
  }

  /**
   * An in-place transform is shown with the field in parentheses, for example "(price)".
   */
  override def destination(): String = newColumn.getOrElse("(" + field + ")")

  override def schema(in: DataSchema): DataSchema = buildSchema(in)

  /**
   * The source field must exist. When param2 is set it is a grouping column name, so that column
   * must exist too.
   */
  override def canWorkWith(s: DataSchema): Boolean = {
    if (s.getColumnIndex(field) < 0) false
    else {
      param2 match {
        case Some(t) => s.getColumnIndex(t.value) >= 0
        case _ => true
      }
    }
  }

  override def parameters() = {
    param1.map(_.extractParameters.toList).getOrElse(Nil) ++
      param2.map(_.extractParameters.toList).getOrElse(Nil)
  }

  /**
   * Only param1 is checked. Any op other than the arithmetic ones then fails in dynamicTransformer
   * with an unknown dynamic op error.
   */
  def isDynamic(): Boolean = param1.map(_.value.indexOf("${@") >= 0).getOrElse(false)

  override def transformer(arm: ARM, in: DataSchema, cxt: PushContext): Transformer =
    if (isDynamic) dynamicTransformer(arm, in, cxt)
    else fixedTransformer(arm, in, cxt)

  def fixedTransformer(arm: ARM, in: DataSchema, cxt: PushContext) = {
    val out = buildSchema(in)

    val from = field
    val to = newColumn.getOrElse(from)
    val p1 = param1.map(t => cxt.substitute(t.value))
    val p2 = param2.map(t => cxt.substitute(t.value))

    def roundit(math: RoundingMode): java.lang.Double => java.lang.Long = {
      (n: java.lang.Double) => round(n, math)
    }

    def makeOp[T](expr: java.lang.Double => T) = new DoubleOp(out, from, to, expr)

    op match {
      case "to-string" => makeOp(_.toString)
      case "to-integer" => makeOp(_.longValue)
      case "to-floor" => makeOp(n => Math.floor(n))
      case "to-ceiling" => makeOp(n => Math.ceil(n))
      case "to-decimal" => makeOp(n => new BigDecimal(n.doubleValue))
      case "round-up" => makeOp(roundit(RoundUp))
      case "round-down" => makeOp(roundit(RoundDown))
      case "round-half-up" => makeOp(roundit(RoundHalfUp))
      case "round-half-down" => makeOp(roundit(RoundHalfDown))
      case "round-half-even" => makeOp(roundit(RoundHalfEven))
      // The guards mean that an arithmetic op without param1 falls through to the final case and
      // is reported as an unknown op.
      case "add" if p1.isDefined => { val v = p1.get.toDouble; makeOp(_ + v) }
      case "subtract" if p1.isDefined => { val v = p1.get.toDouble; makeOp(_ - v) }
      case "multiply" if p1.isDefined => { val v = p1.get.toDouble; makeOp(_ * v) }
      case "divide" if p1.isDefined => { val v = p1.get.toDouble; makeOp(_ / v) }
      case "mod" if p1.isDefined => { val v = p1.get.toDouble; makeOp(_ % v) }
      case "max" if p1.isDefined => { val v = p1.get.toDouble; makeOp(n => math.max(n.doubleValue, v)) }
      case "min" if p1.isDefined => { val v = p1.get.toDouble; makeOp(n => math.min(n.doubleValue, v)) }

      case "max-merge" => new MergeOp[java.lang.Double](out, from, to, (a, b) => Math.max(a.doubleValue, b.doubleValue))
      case "min-merge" => new MergeOp[java.lang.Double](out, from, to, (a, b) => Math.min(a.doubleValue, b.doubleValue))
      case "sum-merge" => new MergeOp[java.lang.Double](out, from, to, (a, b) => a.doubleValue + b.doubleValue)
      case "product-merge" => new MergeOp[java.lang.Double](out, from, to, (a, b) => a.doubleValue * b.doubleValue)

      // The statistical merges reject a new column and run in place. The four simple merges above
      // take the to column without this check.
      case "average-merge" =>
        if(newColumn.nonEmpty) throw new IllegalArgumentException("merge operations only work in-place")
        new FunctionOp(out, from, to, new Average)

      case "median-merge" =>
        if(newColumn.nonEmpty) throw new IllegalArgumentException("merge operations only work in-place")
        new FunctionOp(out, from, to, new Median)

      case "standard-deviation-merge" =>
        if(newColumn.nonEmpty) throw new IllegalArgumentException("merge operations only work in-place")
        new FunctionOp(out, from, to, new StandardDeviation)

      case "variance-merge" =>
        if(newColumn.nonEmpty) throw new IllegalArgumentException("merge operations only work in-place")
        new FunctionOp(out, from, to, new Variance)

      // Retain ops need param2, which names the grouping column.
      case "max-retain" if p2.isDefined => new RetainOp(out, from, to, new Max, p2.get)
      case "min-retain" if p2.isDefined => new RetainOp(out, from, to, new Min, p2.get)
      case "sum-retain" if p2.isDefined => new RetainOp(out, from, to, new Sum, p2.get)
      case "product-retain" if p2.isDefined => new RetainOp(out, from, to, new Product, p2.get)
      case "average-retain" if p2.isDefined => new RetainOp(out, from, to, new Average, p2.get)
      case "median-retain" if p2.isDefined => new RetainOp(out, from, to, new Median, p2.get)
      case "standard-deviation-retain" if p2.isDefined => new RetainOp(out, from, to, new StandardDeviation, p2.get)
      case "variance-retain" if p2.isDefined => new RetainOp(out, from, to, new Variance, p2.get)
      case "percent" if p2.isDefined => new DoublePercentOp(out, from, to, p2.get)

      case _ => throw new IllegalArgumentException("Unknown fixed op type: " + op)
    }
  }

  /**
   * Unlike the fixed path, the template is substituted again for every record through tcxt and
   * env, so param1 can refer to values of the current record.
   */
  def dynamicTransformer(arm: ARM, in: DataSchema, cxt: PushContext): DynDoubleOp[_ >: java.lang.Double with Double] = {
    val out = buildSchema(in)

    val from = field
    val to = newColumn.getOrElse(from)
    // Template parameters are looked up in the push context
    val tcxt: PartialFunction[String, String] = new PartialFunction[String, String] {
      def isDefinedAt(name: String) = cxt.getParameter(name) != null
      def apply(name: String) = cxt.getParameter(name)
    }
    // Shared with the op, which points it at the current record before each evaluation
    val env = new TransformEnv(out)

    def makeOp[T](expr: java.lang.Double => T) = new DynDoubleOp(env, out, from, to, expr)

    op match {
      case "add" if param1.isDefined => { val t = param1.get; makeOp { n =>
        val v = t.substitute(tcxt, env).toDouble
        n + v
      }}
      case "subtract" if param1.isDefined => { val t = param1.get; makeOp { n =>
        val v = t.substitute(tcxt, env).toDouble
        n - v
      }}
      case "multiply" if param1.isDefined => { val t = param1.get; makeOp { n =>
        val v = t.substitute(tcxt, env).toDouble
        n * v
      }}
      case "divide" if param1.isDefined => { val t = param1.get; makeOp { n =>
        val v = t.substitute(tcxt, env).toDouble
        n / v
      }}
      case "mod" if param1.isDefined => { val t = param1.get; makeOp { n =>
        val v = t.substitute(tcxt, env).toDouble
        n % v
      }}
      case "max" if param1.isDefined => { val t = param1.get; makeOp { n =>
        val v = t.substitute(tcxt, env).toDouble
        math.max(n.doubleValue, v)
      }}
      case "min" if param1.isDefined => { val t = param1.get; makeOp { n =>
        val v = t.substitute(tcxt, env).toDouble
        math.min(n.doubleValue, v)
      }}
      case _ => throw new IllegalArgumentException("Unknown dynamic op type: " + op)
    }
  }

  /**
   * Conversion and rounding ops produce strings, decimals or longs. Every other op, including
   * to-floor, to-ceiling and all merges and retains, stays DOUBLE.
   */
  private def opDataType(): DataType = op match {
    case "to-string" => DataType.STRING
    case "to-decimal" => DataType.DECIMAL
    case "to-integer" => DataType.LONG
    case "round-up" => DataType.LONG
    case "round-down" => DataType.LONG
    case "round-half-up" => DataType.LONG
    case "round-half-down" => DataType.LONG
    case "round-half-even" => DataType.LONG
    case _ => DataType.DOUBLE
  }

  /**
   * Adds a new column of the result type, or retypes the source column in place. If the type
   * already matches, the input schema itself is returned. For example, round-up in place on a
   * DOUBLE column price turns price into LONG.
   */
  private def buildSchema(in: DataSchema) = {
    val newDT = opDataType

    newColumn match {
      case Some(c) =>
        val sb = new SchemaBuilder(in)
        sb.add(c, newDT, new DataAttributes())
        sb.getSchema()
      case _ =>
        val idx = in.getColumnIndex(field)
        val dt = in.getColumnType(idx)
        if (dt == newDT) in
        else {
          val sb = new SchemaBuilder(in)
          sb.setDataType(idx, newDT)
          sb.getSchema()
        }
    }
  }

  /**
   * Applies fn to one record at a time, with no buffering, so startData and endData emit nothing.
   */
  class DoubleOp[T](val schema: DataSchema, from: String, to: String, fn: java.lang.Double => T) extends Transformer {
    val len = schema.getColumnCount

    override def startData() = NothingOut

    /**
     * A null or missing source value leaves the record untouched, but it is still passed on.
     * Values are cast to java.lang.Double, so the column must hold doubles.
     */
    def processRecord(dm: DataMap): TransformOut = {
      val value = Option(dm.get(from))
      value.foreach(o => dm.put(to, fn(o.asInstanceOf[java.lang.Double])))
      new DataMapOut(dm)
    }

    override def endData() = NothingOut
  }

  class DynDoubleOp[T](env: TransformEnv, val schema: DataSchema, from: String, to: String, fn: java.lang.Double => T) extends Transformer {
    val len = schema.getColumnCount

    override def startData() = NothingOut

    def processRecord(dm: DataMap): TransformOut = {
      // The shared env is pointed at this record before fn runs, so template lookups inside fn
      // read this record's fields.
      env.setData(dm)

      val value = Option(dm.get(from))
      value.foreach(o => dm.put(to, fn(o.asInstanceOf[java.lang.Double])))
      new DataMapOut(dm)
    }

    override def endData() = NothingOut
  }

  // Writes each value of a group as a fraction of the group's sum
  class DoublePercentOp(schema: DataSchema, from: String, to: String, group: String)
    extends RetainOp(schema, from, to, new Sum, group) {

    /**
     * Feeds every buffered value into the Sum function, reads the total and resets it so the next
     * group starts from zero. Each non-null value is then divided by the total. For example,
     * values 2, 3 and 5 sum to 10 and become 0.2, 0.3 and 0.5. A zero total gives infinite or NaN
     * results under double division.
     */
    override protected def buildResponse(lr: DataMap): TransformOut = {
      val values = records.map(_.get(from)).toList
      values.foreach(fn.update(_))
      val result = fn.getResult.asInstanceOf[Number].doubleValue()
      fn.reset()

      val it = records.iterator
      while (it.hasNext) {
        val r = it.next()
        val f = Option(r.get(from))
        f.foreach(n => r.put(to, n.asInstanceOf[Number].doubleValue() / result))
      }

      // The buffer is copied before it is cleared, so the returned list keeps this group's records
      // while the next group fills an empty buffer.
      val lb = records.toList
      records.clear()
      new ListOut(lb)
    }
  }
}
