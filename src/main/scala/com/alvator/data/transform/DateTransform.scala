package com.alvator.data.transform

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.{Calendar, Date, Locale, TimeZone}

import com.alvator.v2.XMLUtil
import com.alvator.v2.param.{Parameter, Template}
import com.alvator.data._
import com.alvator.data2._

import scala.xml._

object DateTransform extends TransformBuilder {

  object Op {

    val ToString = "to-string"
    val ToStringFormat = "to-string-format"
    val ToInteger = "to-integer"
    val ToDecimal = "to-decimal"
    val Day = "day"
    val Month = "month"
    val MonthShortString = "month-short-string"
    val MonthLongString = "month-long-string"
    val Quarter = "quarter"
    val QuarterShortString = "quarter-short-string"
    val Year = "year"
    val SetDay = "set-day"
    val SetMonth = "set-month"
    val SetYear = "set-year"
    val AddDays = "add-days"
    val SubtractDays = "subtract-days"
    val AddMonths = "add-months"
    val SubtractMonths = "subtract-months"
    val AddYears = "add-years"
    val SubtractYears = "subtract-years"
    val FirstOfMonth = "first-of-month"
    val LastOfMonth = "last-of-month"
    val Truncate = "truncate"
    val Max = "max"
    val Min = "min"
    val NullToDate = "null-to-date"
  }

  val TypeName = "date"

  val UTC = TimeZone.getTimeZone("UTC")
  val thisLocale = Locale.getDefault

  def apply(xml: Node) =
    new DateTransform(XMLUtil.textOrFail(xml, "@field"),
      XMLUtil.textOrFail(xml, "@op"),
      XMLUtil.text(xml, "@param1").map(Template(_)),
      XMLUtil.text(xml, "@param2").map(Template(_)),
      XMLUtil.text(xml, "@newColumn"))
}

class DateTransform(val field: String, val op: String,
                    val param1: Option[Template], val param2: Option[Template],
                    val newColumn: Option[String]) extends Transform {

  import DateTransform._
  import com.alvator.data2.DataType._

  def copy() = new DateTransform(field, op, param1, param2, newColumn)

  val typeName = TypeName

  def xml() =
    <transform type={TypeName} field={field} op={op}
               param1={param1.map(p => new Text(p.value))}
               param2={param2.map(p => new Text(p.value))}
               newColumn={newColumn.map(new Text(_))}/>

  def label() = "date:" + op

  def description() = {
    val p1 = param1.map(_.value).getOrElse("")
    val p2 = param2.map(p => "grouped on " + p.value).getOrElse("")
    p1 + (if (p1.length > 0) " " else "") + p2
  }

  def destination() = newColumn.getOrElse("(" + field + ")")

  def schema(in: DataSchema) = buildSchema(in)

  def canWorkWith(s: DataSchema) =
    if (s.getColumnIndex(field) < 0) false
    else param2 match {
      case Some(t)  => s.getColumnIndex(t.value) >= 0
      case None     => true
    }

  def parameters(): List[Parameter] =
    param1.map(_.extractParameters.toList).getOrElse(Nil) ++
             param2.map(_.extractParameters.toList).getOrElse(Nil)

  lazy val ISOFormat = new SimpleDateFormat("yyyy-MM-dd")

  // Parameters referencing "${@" need evaluating per record
  def isDynamic() =
    param1.map(_.value.indexOf("${@") >= 0).getOrElse(false) ||
    param2.map(_.value.indexOf("${@") >= 0).getOrElse(false)

  def transformer(arm: com.alvator.v2.ARM, in: DataSchema, cxt: PushContext): Transformer =
    if (isDynamic) dynamicTransformer(arm, in, cxt)
    else fixedTransformer(arm, in, cxt)

  def fixedTransformer(arm: com.alvator.v2.ARM, in: DataSchema, cxt: PushContext) = {
    val out = buildSchema(in)
    val from = field
    val to = newColumn.getOrElse(from)
    val p1 = param1.map(t => cxt.substitute(t.value))
    val p2 = param2.map(t => cxt.substitute(t.value))

    val cal = java.util.Calendar.getInstance()

    (op, p1, p2) match {
      case (Op.ToString, _, _) =>
        new DateOp[String](out, from, to, (d) => ISOFormat.format(d))
      case (Op.ToStringFormat, Some(format), _) =>
        val sdf = new SimpleDateFormat(format)
        new DateOp[String](out, from, to, (d) => sdf.format(d))
      case (Op.ToInteger, _, _) =>
        new DateOp[Long](out, from, to, (d) => d.getTime)
      case (Op.ToDecimal, _, _) =>
        new DateOp[BigDecimal](out, from, to, (d) => new BigDecimal(d.getTime))
      case (Op.Day, _, _) =>
        new DateOp[java.lang.Long](out, from, to, (d) => {
          cal.setTime(d)
          asLong(cal.get(Calendar.DAY_OF_MONTH))
        })
      case (Op.Month, _, _) =>
        new DateOp[java.lang.Long](out, from, to, (d) => {
          cal.setTime(d)
          asLong(cal.get(Calendar.MONTH) + 1)
        })
      case (Op.MonthShortString, _, _) =>
        new DateOp[String](out, from, to, (d) => {
          cal.setTime(d)
          cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, thisLocale)
        })
      case (Op.MonthLongString, _, _) =>
        new DateOp[String](out, from, to, (d) => {
          cal.setTime(d)
          cal.getDisplayName(Calendar.MONTH, Calendar.LONG, thisLocale)
        })
      case (Op.Year, _, _) =>
        new DateOp[java.lang.Long](out, from, to, (d) => {
          cal.setTime(d)
          asLong(cal.get(Calendar.YEAR))
        })
      case (Op.Quarter, _, _) =>
        new DateOp[java.lang.Long](out, from, to, (d) => {
          cal.setTime(d)
          asLong(cal.get(Calendar.MONTH) / 3 + 1)
        })
      case (Op.QuarterShortString, _, _) =>
        new DateOp[String](out, from, to, (d) => {
          cal.setTime(d)
          "Q" + (cal.get(Calendar.MONTH) / 3 + 1)
        })
      case (Op.SetDay, Some(dayString), _) =>
        val day = dayString.toInt
        new DateOp[Date](out, from, to, (d) => {
          cal.setTime(d)
          cal.set(Calendar.DAY_OF_MONTH, day)
          cal.getTime
        })
      case (Op.SetMonth, Some(monthString), _) =>
        val month = monthString.toInt
        new DateOp[Date](out, from, to, (d) => {
          cal.setTime(d)
          cal.set(Calendar.MONTH, month - 1)
          cal.getTime
        })
      case (Op.SetYear, Some(yearString), _) =>
        val year = yearString.toInt
        new DateOp[Date](out, from, to, (d) => {
          cal.setTime(d)
          cal.set(Calendar.YEAR, year)
          cal.getTime
        })
      case (Op.AddDays, Some(daysString), _) =>
        val days = daysString.toInt
        new DateOp[Date](out, from, to, (d) => {
          cal.setTime(d)
          cal.add(Calendar.DAY_OF_MONTH, days)
          cal.getTime
        })
      case (Op.SubtractDays, Some(daysString), _) =>
        val days = daysString.toInt * -1
        new DateOp[Date](out, from, to, (d) => {
          cal.setTime(d)
          cal.add(Calendar.DAY_OF_MONTH, days)
          cal.getTime
        })
      case (Op.AddMonths, Some(monthsString), _) =>
        val months = monthsString.toInt
        new DateOp[Date](out, from, to, (d) => {
          cal.setTime(d)
          cal.add(Calendar.MONTH, months)
          cal.getTime
        })
      case (Op.SubtractMonths, Some(monthsString), _) =>
        val months = monthsString.toInt * -1
        new DateOp[Date](out, from, to, (d) => {
          cal.setTime(d)
          cal.add(Calendar.MONTH, months)
          cal.getTime
        })
      case (Op.FirstOfMonth, _, _) =>
        new DateOp[Date](out, from, to, (d) => {
          cal.setTime(d)
          cal.set(Calendar.DAY_OF_MONTH, 1)
          cal.getTime
        })
      case (Op.LastOfMonth, _, _) =>
        new DateOp[Date](out, from, to, (d) => {
          cal.setTime(d)
          cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
          cal.getTime
        })
      case (Op.AddYears, Some(yearsString), _) =>
        val years = yearsString.toInt
        new DateOp[Date](out, from, to, (d) => {
          cal.setTime(d)
          cal.add(Calendar.YEAR, years)
          cal.getTime
        })
      case (Op.SubtractYears, Some(yearsString), _) =>
        val years = yearsString.toInt * -1
        new DateOp[Date](out, from, to, (d) => {
          cal.setTime(d)
          cal.add(Calendar.YEAR, years)
          cal.getTime
        })
      case (Op.Truncate, _, _) =>
        new DateOp[Date](out, from, to, (d) => {
          cal.setTime(d)
          cal.set(Calendar.HOUR_OF_DAY, 0)
          cal.set(Calendar.MINUTE, 0)
          cal.set(Calendar.SECOND, 0)
          cal.set(Calendar.MILLISECOND, 0)
          cal.getTime
        })
      case (Op.Max, Some(value), _) =>
        val date = ISOFormat.parse(value)
        new DateOp[Date](out, from, to, (d) => {
          if (d.compareTo(date) >= 0) d else date
        })
      case (Op.Min, Some(value), _) =>
        val date = ISOFormat.parse(value)
        new DateOp[Date](out, from, to, (d) => {
          if (d.compareTo(date) <= 0) d else date
        })
      case (Op.NullToDate, Some(value), _) =>
        val date = ISOFormat.parse(value)
        new NullDateOp[Date](out, from, to, (d) => {
          if (d == null) date else d
        })
      case _ =>
        throw new IllegalArgumentException("Unknown fixed op type: " + op)
    }
  }

  def dynamicTransformer(arm: com.alvator.v2.ARM, in: DataSchema, cxt: PushContext) = {
    val out = buildSchema(in)
    val from = field
    val to = newColumn.getOrElse(from)
    val tcxt: PartialFunction[String, String] = new PartialFunction[String, String] {
      def isDefinedAt(name: String) = cxt.getParameter(name) != null
      def apply(name: String) = cxt.getParameter(name)
    }

    val env = new TransformEnv(out)
    val cal = java.util.Calendar.getInstance()

    (op, param1, param2) match {
      case (Op.ToStringFormat, Some(format), _) =>
        new DynDateOp[String](env, out, from, to, (d) => {
          val sdf = new SimpleDateFormat(format.substitute(tcxt, env))
          sdf.format(d)
        })
      case (Op.SetDay, Some(dayString), _) =>
        new DynDateOp[Date](env, out, from, to, (d) => {
          val day = dayString.substitute(tcxt, env).toInt
          cal.setTime(d)
          cal.set(Calendar.DAY_OF_MONTH, day)
          cal.getTime
        })
      case (Op.SetMonth, Some(monthString), _) =>
        new DynDateOp[Date](env, out, from, to, (d) => {
          val month = monthString.substitute(tcxt, env).toInt
          cal.setTime(d)
          cal.set(Calendar.MONTH, month - 1)
          cal.getTime
        })
      case (Op.SetYear, Some(yearString), _) =>
        new DynDateOp[Date](env, out, from, to, (d) => {
          val year = yearString.substitute(tcxt, env).toInt
          cal.setTime(d)
          cal.set(Calendar.YEAR, year)
          cal.getTime
        })
      case (Op.AddDays, Some(daysString), _) =>
        new DynDateOp[Date](env, out, from, to, (d) => {
          val days = daysString.substitute(tcxt, env).toInt
          cal.setTime(d)
          cal.add(Calendar.DAY_OF_MONTH, days)
          cal.getTime
        })
      case (Op.SubtractDays, Some(daysString), _) =>
        new DynDateOp[Date](env, out, from, to, (d) => {
          val days = daysString.substitute(tcxt, env).toInt * -1
          cal.setTime(d)
          cal.add(Calendar.DAY_OF_MONTH, days)
          cal.getTime
        })
      case (Op.AddMonths, Some(monthsString), _) =>
        new DynDateOp[Date](env, out, from, to, (d) => {
          val months = monthsString.substitute(tcxt, env).toInt
          cal.setTime(d)
          cal.add(Calendar.MONTH, months)
          cal.getTime
        })
      case (Op.SubtractMonths, Some(monthsString), _) =>
        new DynDateOp[Date](env, out, from, to, (d) => {
          val months = monthsString.substitute(tcxt, env).toInt * -1
          cal.setTime(d)
          cal.add(Calendar.MONTH, months)
          cal.getTime
        })
      case (Op.AddYears, Some(yearsString), _) =>
        new DynDateOp[Date](env, out, from, to, (d) => {
          val years = yearsString.substitute(tcxt, env).toInt
          cal.setTime(d)
          cal.add(Calendar.YEAR, years)
          cal.getTime
        })
      case (Op.SubtractYears, Some(yearsString), _) =>
        new DynDateOp[Date](env, out, from, to, (d) => {
          val years = yearsString.substitute(tcxt, env).toInt * -1
          cal.setTime(d)
          cal.add(Calendar.YEAR, years)
          cal.getTime
        })
      case (Op.Max, Some(value), _) =>
        new DynDateOp[Date](env, out, from, to, (d) => {
          val date = ISOFormat.parse(value.substitute(tcxt, env))
          if (d.compareTo(date) >= 0) d else date
        })
      case (Op.Min, Some(value), _) =>
        new DynDateOp[Date](env, out, from, to, (d) => {
          val date = ISOFormat.parse(value.substitute(tcxt, env))
          if (d.compareTo(date) <= 0) d else date
        })
      case (Op.NullToDate, Some(value), _) =>
        new NullDateOp[Date](out, from, to, (d) => {
          val date = ISOFormat.parse(value.substitute(tcxt, env))
          if (d == null) date else d
        }) {
          override def processRecord(dm: DataMap): TransformOut = {
            env.setData(dm)
            super.processRecord(dm)
          }
        }
      case _ =>
        throw new IllegalArgumentException("Unknown dynamic op type: " + op)
    }
  }

  private def asLong(i: Int): java.lang.Long = i.toLong

  private def opDataType(): DataType = op match {
    case Op.ToString => STRING
    case Op.ToStringFormat => STRING
    case Op.ToInteger => LONG
    case Op.ToDecimal => DECIMAL
    case Op.Day => LONG
    case Op.Month => LONG
    case Op.MonthShortString => STRING
    case Op.MonthLongString => STRING
    case Op.Year => LONG
    case Op.Quarter => LONG
    case Op.QuarterShortString => STRING
    case _ => DATE
  }

  private def buildSchema(in: DataSchema): DataSchema = {
    val newDT = opDataType
    newColumn match {
      case Some(name) =>
        val sb = new SchemaBuilder(in)
        sb.add(name, newDT, new DataAttributes)
        sb.getSchema
      case None =>
        val idx = in.getColumnIndex(field)
        val columnType = in.getColumnType(idx)
        if (columnType == newDT) in else {
          val sb = new SchemaBuilder(in)
          sb.setDataType(idx, newDT)
          sb.getSchema
        }
    }
  }

  class DateOp[T](val schema: DataSchema, from: String, to: String, fn: (Date) => T) extends Transformer {
    val len: Int = schema.getColumnCount

    override def startData() = NothingOut

    def processRecord(dm: DataMap): TransformOut = {
      Option(dm.get(from)) foreach { value =>
        dm.put(to, fn(value.asInstanceOf[Date]))
      }
      new DataMapOut(dm)
    }

    override def endData() = NothingOut
  }

  // Unlike DateOp, also applies fn when the source value is null
  class NullDateOp[T](val schema: DataSchema, from: String, to: String, fn: (Date) => T) extends Transformer {
    val len: Int = schema.getColumnCount

    override def startData() = NothingOut

    def processRecord(dm: DataMap): TransformOut = {
      val value = dm.get(from)
      dm.put(to, fn(value.asInstanceOf[Date]))
      new DataMapOut(dm)
    }

    override def endData() = NothingOut
  }

  class DynDateOp[T](env: TransformEnv, val schema: DataSchema, from: String, to: String, fn: (Date) => T) extends Transformer {
    val len: Int = schema.getColumnCount

    override def startData() = NothingOut

    def processRecord(dm: DataMap): TransformOut = {
      env.setData(dm)
      Option(dm.get(from)) foreach { value =>
        dm.put(to, fn(value.asInstanceOf[Date]))
      }
      new DataMapOut(dm)
    }

    override def endData() = NothingOut
  }

}
