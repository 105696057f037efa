package com.alvator.data
package transform

import java.math.{BigDecimal => JBigDecimal}
import java.util.{Calendar, Date, Locale, TimeZone}

import com.alvator.data2._
import com.alvator.v2.{ARM, XMLUtil}
import com.alvator.v2.param.{Parameter, Template}

import java.text.SimpleDateFormat
import scala.xml.{Elem, Node, Text}

class TimeTransform(val field: String, val op: String,
                    val param1: Option[Template],
                    val param2: Option[Template],
                    val newColumn: Option[String]) extends Transform {
  import TimeTransform._

  def copy(): TimeTransform = new TimeTransform(field, op, param1, param2, newColumn)

  val typeName: String = TimeTransform.TypeName

  def xml(): Elem = <transform field={field} op={op} param1={param1.map(p => Text(p.value))} newColumn={newColumn.map(Text(_))} type={TimeTransform.TypeName} param2={param2.map(p => Text(p.value))}/>

  def label(): String = "time:" + op

  def description(): String = {
    val s1 = param1.map(_.value).getOrElse("")
    val s2 = param2.map("grouped on " + _.value).getOrElse("")
    s1 + (if (s1.length > 0) " " else "") + s2
  }

  def destination(): String = newColumn.getOrElse("(" + field + ")")

  def schema(in: DataSchema): DataSchema = buildSchema(in)

  def canWorkWith(s: DataSchema): Boolean =
    if (s.getColumnIndex(field) < 0) false
    else {
      param2 match {
        case Some(t) => s.getColumnIndex(t.value) >= 0
        case None => true
      }
    }

  def parameters(): List[Parameter] =
    param1.map(_.extractParameters.toList).getOrElse(List[Parameter]()) ++ param2.map(_.extractParameters.toList).getOrElse(List[Parameter]())

  lazy val ISOFormat1 = new SimpleDateFormat("HH:mm:ss.SSS")
  lazy val ISOFormat2 = new SimpleDateFormat("HH:mm:ss")

  // A parameter containing "${@" has to be resolved separately for every record
  def isDynamic(): Boolean = param1.map(_.value.indexOf("${@") >= 0).getOrElse(false) || param2.map(_.value.indexOf("${@") >= 0).getOrElse(false)

  def transformer(arm: ARM, in: DataSchema, cxt: PushContext): Transformer =
    if (isDynamic) dynamicTransformer(arm, in, cxt)
    else fixedTransformer(arm, in, cxt)

  def fixedTransformer(arm: ARM, in: DataSchema, cxt: PushContext) = {
    val out = buildSchema(in)
    val to = newColumn.getOrElse(field)
    val p1 = param1.map(t => cxt.substitute(t.value))
    val p2 = param2.map(t => cxt.substitute(t.value))
    val cal = Calendar.getInstance()
    (op, p1, p2) match {
      case (Op.ToString, _, _) => new TimeOp(out, field, to, d => ISOFormat1.format(d))
      case (Op.ToStringFormat, Some(format), _) =>
        val sdf = new java.text.SimpleDateFormat(format)
        new TimeOp(out, field, to, d => sdf.format(d))
      case (Op.ToInteger, _, _) => new TimeOp(out, field, to, d => d.getTime)
      case (Op.ToDecimal, _, _) => new TimeOp(out, field, to, d => new JBigDecimal(d.getTime))
      case (Op.Hours, _, _) => new TimeOp(out, field, to, d => {cal.setTime(d); asLong(cal.get(Calendar.HOUR_OF_DAY))})
      case (Op.Minutes, _, _) => new TimeOp(out, field, to, d => {cal.setTime(d); asLong(cal.get(Calendar.MINUTE))})
      case (Op.Seconds, _, _) => new TimeOp(out, field, to, d => {cal.setTime(d); asLong(cal.get(Calendar.SECOND))})
      case (Op.Milliseconds, _, _) => new TimeOp(out, field, to, d => {cal.setTime(d); asLong(cal.get(Calendar.MILLISECOND))})
      case (Op.ToSeconds, _, _) => new TimeOp(out, field, to, d => {cal.setTime(d); cal.get(Calendar.HOUR_OF_DAY) * 3600L + cal.get(Calendar.MINUTE) * 60L + cal.get(Calendar.SECOND)})
      case (Op.ToMilliseconds, _, _) => new TimeOp(out, field, to, d => {cal.setTime(d); ((cal.get(Calendar.HOUR_OF_DAY) * 3600L + cal.get(Calendar.MINUTE) * 60L + cal.get(Calendar.SECOND)) * 1000L) + cal.get(Calendar.MILLISECOND)})
      case (Op.SetHours, Some(hourString), _) => val hour = hourString.toInt; new TimeOp(out, field, to, d => {cal.setTime(d); cal.set(Calendar.HOUR_OF_DAY, hour); cal.getTime})
      case (Op.SetMinutes, Some(minuteString), _) => val minute = minuteString.toInt; new TimeOp(out, field, to, d => {cal.setTime(d); cal.set(Calendar.MINUTE, minute); cal.getTime})
      case (Op.SetSeconds, Some(secondString), _) => val second = secondString.toInt; new TimeOp(out, field, to, d => {cal.setTime(d); cal.set(Calendar.SECOND, second); cal.getTime})
      case (Op.SetMilliseconds, Some(msString), _) => val ms = msString.toInt; new TimeOp(out, field, to, d => {cal.setTime(d); cal.set(Calendar.MILLISECOND, ms); cal.getTime})
      case (Op.AddHours, Some(hoursString), _) => val hours = hoursString.toInt; new TimeOp(out, field, to, d => {cal.setTime(d); cal.add(Calendar.HOUR_OF_DAY, hours); cal.getTime})
      case (Op.AddMinutes, Some(minutesString), _) => val minutes = minutesString.toInt; new TimeOp(out, field, to, d => {cal.setTime(d); cal.add(Calendar.MINUTE, minutes); cal.getTime})
      case (Op.AddSeconds, Some(secondsString), _) => val seconds = secondsString.toInt; new TimeOp(out, field, to, d => {cal.setTime(d); cal.add(Calendar.SECOND, seconds); cal.getTime})
      case (Op.AddMilliseconds, Some(msString), _) => val ms = msString.toInt; new TimeOp(out, field, to, d => {cal.setTime(d); cal.add(Calendar.MILLISECOND, ms); cal.getTime})
      case (Op.SubtractHours, Some(hoursString), _) => val hours = (hoursString.toInt) * -1; new TimeOp(out, field, to, d => {cal.setTime(d); cal.add(Calendar.HOUR_OF_DAY, hours); cal.getTime})
      case (Op.SubtractMinutes, Some(minutesString), _) => val minutes = (minutesString.toInt) * -1; new TimeOp(out, field, to, d => {cal.setTime(d); cal.add(Calendar.MINUTE, minutes); cal.getTime})
      case (Op.SubtractSeconds, Some(secondsString), _) => val seconds = (secondsString.toInt) * -1; new TimeOp(out, field, to, d => {cal.setTime(d); cal.add(Calendar.SECOND, seconds); cal.getTime})
      case (Op.SubtractMilliseconds, Some(msString), _) => val ms = (msString.toInt) * -1; new TimeOp(out, field, to, d => {cal.setTime(d); cal.add(Calendar.MILLISECOND, ms); cal.getTime})
      case (Op.Am, _, _) => new TimeOp(out, field, to, d => {cal.setTime(d); cal.get(Calendar.AM_PM) == Calendar.AM})
      case (Op.Pm, _, _) => new TimeOp(out, field, to, d => {cal.setTime(d); cal.get(Calendar.AM_PM) == Calendar.PM})
      case (Op.Truncate, _, _) => new TimeOp(out, field, to, d => {cal.setTime(d); cal.set(Calendar.YEAR, 1970); cal.set(Calendar.MONTH, 0); cal.set(Calendar.DATE, 1); cal.getTime})
      case (Op.Max, Some(value), _) => val time = parse(value); new TimeOp(out, field, to, d => if (d.compareTo(time) >= 0) d else time)
      case (Op.Min, Some(value), _) => val time = parse(value); new TimeOp(out, field, to, d => if (d.compareTo(time) <= 0) d else time)
      case (Op.NullToTime, Some(value), _) => val time = parse(value); new NullTimeOp(out, field, to, d => if (d == null) time else d)
      case _ => throw new IllegalArgumentException("Unknown fixed op type: " + op)
    }
  }

  def dynamicTransformer(arm: ARM, in: DataSchema, cxt: PushContext) = {
    val out = buildSchema(in)
    val to = newColumn.getOrElse(field)
    // Parameters of the push context, offered to template substitution
    val tcxt: PartialFunction[String, String] = new PartialFunction[String, String] {
      def isDefinedAt(name: String): Boolean = cxt.getParameter(name) != null
      def apply(name: String): String = cxt.getParameter(name)
    }
    val env = new TransformEnv(out)
    val cal = Calendar.getInstance()
    (op, param1, param2) match {
      case (Op.ToStringFormat, Some(format), _) => new DynTimeOp(env, out, field, to, d => new SimpleDateFormat(format.substitute(tcxt, env)).format(d))
      case (Op.SetHours, Some(hourString), _) => new DynTimeOp(env, out, field, to, d => {val hour = hourString.substitute(tcxt, env).toInt; cal.setTime(d); cal.set(Calendar.HOUR_OF_DAY, hour); cal.getTime})
      case (Op.SetMinutes, Some(minuteString), _) => new DynTimeOp(env, out, field, to, d => {val minute = minuteString.substitute(tcxt, env).toInt; cal.setTime(d); cal.set(Calendar.MINUTE, minute); cal.getTime})
      case (Op.SetSeconds, Some(secondString), _) => new DynTimeOp(env, out, field, to, d => {val second = secondString.substitute(tcxt, env).toInt; cal.setTime(d); cal.set(Calendar.SECOND, second); cal.getTime})
      case (Op.SetMilliseconds, Some(msString), _) => new DynTimeOp(env, out, field, to, d => {val ms = msString.substitute(tcxt, env).toInt; cal.setTime(d); cal.set(Calendar.MILLISECOND, ms); cal.getTime})
      case (Op.AddHours, Some(hoursString), _) => new DynTimeOp(env, out, field, to, d => {val hours = hoursString.substitute(tcxt, env).toInt; cal.setTime(d); cal.add(Calendar.HOUR_OF_DAY, hours); cal.getTime})
      case (Op.AddMinutes, Some(minutesString), _) => new DynTimeOp(env, out, field, to, d => {val minutes = minutesString.substitute(tcxt, env).toInt; cal.setTime(d); cal.add(Calendar.MINUTE, minutes); cal.getTime})
      case (Op.AddSeconds, Some(secondsString), _) => new DynTimeOp(env, out, field, to, d => {val seconds = secondsString.substitute(tcxt, env).toInt; cal.setTime(d); cal.add(Calendar.SECOND, seconds); cal.getTime})
      case (Op.AddMilliseconds, Some(msString), _) => new DynTimeOp(env, out, field, to, d => {val ms = msString.substitute(tcxt, env).toInt; cal.setTime(d); cal.add(Calendar.MILLISECOND, ms); cal.getTime})
      case (Op.SubtractHours, Some(hoursString), _) => new DynTimeOp(env, out, field, to, d => {val hours = (hoursString.substitute(tcxt, env).toInt) * -1; cal.setTime(d); cal.add(Calendar.HOUR_OF_DAY, hours); cal.getTime})
      case (Op.SubtractMinutes, Some(minutesString), _) => new DynTimeOp(env, out, field, to, d => {val minutes = (minutesString.substitute(tcxt, env).toInt) * -1; cal.setTime(d); cal.add(Calendar.MINUTE, minutes); cal.getTime})
      case (Op.SubtractSeconds, Some(secondsString), _) => new DynTimeOp(env, out, field, to, d => {val seconds = (secondsString.substitute(tcxt, env).toInt) * -1; cal.setTime(d); cal.add(Calendar.SECOND, seconds); cal.getTime})
      case (Op.SubtractMilliseconds, Some(msString), _) => new DynTimeOp(env, out, field, to, d => {val ms = (msString.substitute(tcxt, env).toInt) * -1; cal.setTime(d); cal.add(Calendar.MILLISECOND, ms); cal.getTime})
      case (Op.Max, Some(value), _) => new DynTimeOp(env, out, field, to, d => {val time = parse(value.substitute(tcxt, env)); if (d.compareTo(time) >= 0) d else time})
      case (Op.Min, Some(value), _) => new DynTimeOp(env, out, field, to, d => {val time = parse(value.substitute(tcxt, env)); if (d.compareTo(time) <= 0) d else time})
      case (Op.NullToTime, Some(value), _) => new DynNullTimeOp(env, out, field, to, d => {val time = parse(value.substitute(tcxt, env)); if (d == null) time else d})
      case _ => throw new IllegalArgumentException("Unknown dynamic op type: " + op)
    }
  }

  class DynTimeOp[T](env: TransformEnv, val schema: DataSchema, from: String, to: String, fn: Date => T) extends Transformer {
    val len = schema.getColumnCount
    override def startData() = NothingOut
    def processRecord(dm: DataMap): TransformOut = {
      env.setData(dm)
      val value = Option(dm.get(from))
      value.foreach(v => dm.put(to, fn(v.asInstanceOf[Date])))
      new DataMapOut(dm)
    }
    override def endData() = NothingOut
  }

  private class DynNullTimeOp[T](env: TransformEnv, val schema: DataSchema, from: String, to: String, fn: Date => T) extends Transformer {
    val len = schema.getColumnCount
    override def startData() = NothingOut
    def processRecord(dm: DataMap): TransformOut = {
      env.setData(dm)
      val value = dm.get(from)
      dm.put(to, fn(value.asInstanceOf[Date]))
      new DataMapOut(dm)
    }
    override def endData() = NothingOut
  }

  private def asLong(i: Int): Long = i.toLong

  private def parse(s: String): Date = if (s.contains(".")) ISOFormat1.parse(s) else ISOFormat2.parse(s)

  private def opDataType(): DataType =
    op match {
      case Op.ToString => DataType.STRING
      case Op.ToStringFormat => DataType.STRING
      case Op.ToInteger => DataType.LONG
      case Op.ToDecimal => DataType.DECIMAL
      case Op.Hours => DataType.LONG
      case Op.Minutes => DataType.LONG
      case Op.Seconds => DataType.LONG
      case Op.Milliseconds => DataType.LONG
      case Op.ToSeconds => DataType.LONG
      case Op.ToMilliseconds => DataType.LONG
      case Op.Am => DataType.BOOLEAN
      case Op.Pm => DataType.BOOLEAN
      case _ => DataType.TIME
    }

  private def buildSchema(in: DataSchema): DataSchema = {
    val newDT = opDataType()
    newColumn match {
      case Some(name) =>
        val sb = new SchemaBuilder(in)
        sb.add(name, newDT, new DataAttributes())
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

  class NullTimeOp[T](val schema: DataSchema, from: String, to: String, fn: Date => T) extends Transformer {
    val len = schema.getColumnCount
    override def startData() = NothingOut
    def processRecord(dm: DataMap): TransformOut = {
      val value = dm.get(from)
      dm.put(to, fn(value.asInstanceOf[Date]))
      new DataMapOut(dm)
    }
    override def endData() = NothingOut
  }

  class TimeOp[T](val schema: DataSchema, from: String, to: String, fn: Date => T) extends Transformer {
    val len = schema.getColumnCount
    override def startData() = NothingOut
    def processRecord(dm: DataMap): TransformOut = {
      val value = Option(dm.get(from))
      value.foreach(v => dm.put(to, fn(v.asInstanceOf[Date])))
      new DataMapOut(dm)
    }
    override def endData() = NothingOut
  }

}

object TimeTransform extends TransformBuilder {

  object Op {
    val ToString = "to-string"
    val ToStringFormat = "to-string-format"
    val ToInteger = "to-integer"
    val ToDecimal = "to-decimal"
    val Hours = "hours"
    val Minutes = "minutes"
    val Seconds = "seconds"
    val Milliseconds = "milliseconds"
    val ToSeconds = "to-seconds"
    val ToMilliseconds = "to-milliseconds"
    val SetHours = "set-hours"
    val SetMinutes = "set-minutes"
    val SetSeconds = "set-seconds"
    val SetMilliseconds = "set-milliseconds"
    val AddHours = "add-hours"
    val AddMinutes = "add-minutes"
    val AddSeconds = "add-seconds"
    val AddMilliseconds = "add-milliseconds"
    val SubtractHours = "subtract-hours"
    val SubtractMinutes = "subtract-minutes"
    val SubtractSeconds = "subtract-seconds"
    val SubtractMilliseconds = "subtract-milliseconds"
    val Am = "am"
    val Pm = "pm"
    val Truncate = "truncate"
    val Max = "max"
    val Min = "min"
    val NullToTime = "null-to-time"
  }

  val TypeName = "time"

  val UTC = TimeZone.getTimeZone("UTC")

  val thisLocale = Locale.getDefault

  def apply(xml: Node): TimeTransform = {
    val field = XMLUtil.textOrFail(xml, "@field")
    val op = XMLUtil.textOrFail(xml, "@op")
    val param1 = XMLUtil.text(xml, "@param1").map(s => Template(s))
    val param2 = XMLUtil.text(xml, "@param2").map(s => Template(s))
    val newColumn = XMLUtil.text(xml, "@newColumn")
    new TimeTransform(field, op, param1, param2, newColumn)
  }

}
