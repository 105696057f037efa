package com.alvator.data.transform


import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.{ Calendar, Date, Locale, TimeZone }
import com.alvator.data._
import com.alvator.data2._
import com.alvator.v2.{ ARM, XMLUtil }
import com.alvator.v2.param.{ Parameter, Template }
import scala.xml._

object TimestampTransform extends TransformBuilder {
	val TypeName = "timestamp"

	object Op {
		val ToString            = "to-string"
		val ToStringFormat      = "to-string-format"
		val ToInteger           = "to-integer"
		val ToDecimal           = "to-decimal"
		val ToDate              = "to-date"
		val ToTime              = "to-time"

		val Day                 = "day"
		val Month               = "month"
		val MonthShortString    = "month-short-string"
		val MonthLongString     = "month-long-string"
		val Quarter             = "quarter"
		val QuarterShortString  = "quarter-short-string"
		val Year                = "year"
		val Hours               = "hours"
		val Minutes             = "minutes"
		val Seconds             = "seconds"
		val Milliseconds        = "milliseconds"
		val ToSeconds           = "to-seconds"
		val ToMilliseconds      = "to-milliseconds"

		val SetDay              = "set-day"
		val SetMonth            = "set-month"
		val SetYear             = "set-year"
		val SetHours            = "set-hours"
		val SetMinutes          = "set-minutes"
		val SetSeconds          = "set-seconds"
		val SetMilliseconds     = "set-milliseconds"

		val AddDays             = "add-days"
		val AddMonths           = "add-months"
		val AddYears            = "add-years"
		val AddHours            = "add-hours"
		val AddMinutes          = "add-minutes"
		val AddSeconds          = "add-seconds"
		val AddMilliseconds     = "add-milliseconds"

		val SubtractDays        = "subtract-days"
		val SubtractMonths      = "subtract-months"
		val SubtractYears       = "subtract-years"
		val SubtractHours       = "subtract-hours"
		val SubtractMinutes     = "subtract-minutes"
		val SubtractSeconds     = "subtract-seconds"
		val SubtractMilliseconds= "subtract-milliseconds"

		val FirstOfMonth        = "first-of-month"
		val LastOfMonth         = "last-of-month"
		val Am                  = "am"
		val Pm                  = "pm"

		val Max                 = "max"
		val Min                 = "min"

		val NullToTimestamp   = "null-to-timestamp"
	}

	val UTC                   = TimeZone.getTimeZone("UTC")
	val thisLocale            = Locale.getDefault()

	def apply(xml: Node): TimestampTransform = {
		val field     = XMLUtil.textOrFail(xml, "@field")
		val op        = XMLUtil.textOrFail(xml, "@op")
		val param1    = XMLUtil.text(xml, "@param1") map(Template(_))
		val param2    = XMLUtil.text(xml, "@param2") map(Template(_))
		val newColumn = XMLUtil.text(xml, "@newColumn")

		new TimestampTransform(field, op, param1, param2, newColumn)
	}
}

/** A transform that modifies a TIMESTAMP column */
class TimestampTransform(
	val field:    String,
	val op:       String,
	val param1:   Option[Template],
	val param2:   Option[Template],
	val newColumn:Option[String]
) extends Transform {
	import TimestampTransform._

	def copy() = new TimestampTransform(field, op, param1, param2, newColumn)

	val typeName = TypeName

	def xml(): Elem = {
		<transform type={TypeName} op={op} field={field} newColumn={newColumn.map(Text(_))} param1={param1.map(p => Text(p.value))} param2={param2.map(p => Text(p.value))}/>
	}

	def label() = "timestamp:" + op

	def description() = {
		val s1 = param1 map(_.value) getOrElse("")
		val s2 = param2 map("grouped on " + _.value) getOrElse("")
		s1 + (if(s1.length > 0) " " else "") + s2
	}
	
	def destination() = newColumn getOrElse("(" + field + ")")
	
	def schema(in: DataSchema) = buildSchema(in)
	
	def canWorkWith(s: DataSchema) = {
		if(s.getColumnIndex(field) < 0) false
		else param2 match {
			case Some(t) => s.getColumnIndex(t.value) >= 0
			case None    => true
		}
	}
	
	def parameters(): List[Parameter] = {
		param1.map(_.extractParameters.toList).getOrElse(Nil) ++
		param2.map(_.extractParameters.toList).getOrElse(Nil)
	}

	def isDynamic(): Boolean = {
		param1.map(_.value.indexOf("${@") >= 0).getOrElse(false) ||
		param2.map(_.value.indexOf("${@") >= 0).getOrElse(false)
	}

	def transformer(arm: ARM, in: DataSchema, cxt: PushContext): Transformer = if(isDynamic) {
		dynamicTransformer(arm, in, cxt)
	} else {
		fixedTransformer(arm, in, cxt)
	}

	def fixedTransformer(arm: ARM, in: DataSchema, cxt: PushContext) = {
		val out   = buildSchema(in)
		val from  = field
		val to    = newColumn getOrElse(from)
		val p1    = param1 map(t => cxt.substitute(t.value))
		val p2    = param2 map(t => cxt.substitute(t.value))
		val cal   = Calendar.getInstance()

		(op, p1, p2) match {
			case (Op.ToString,          _, _) => new TimestampOp(out, from, to, d => ISOFormat1.format(d))
			case (Op.ToStringFormat,    Some(format), _) => 
				val sdf = new SimpleDateFormat(format)
				new TimestampOp(out, from, to, d => sdf.format(d))
			case (Op.ToInteger,         _, _) => new TimestampOp(out, from, to, d => d.getTime)
			case (Op.ToDecimal,         _, _) => new TimestampOp(out, from, to, d => new BigDecimal(d.getTime))

			case (Op.Day,               _, _) => new TimestampOp(out, from, to, { d => cal.setTime(d); asLong(cal.get(Calendar.DATE)) })
			case (Op.Month,             _, _) => new TimestampOp(out, from, to, { d => cal.setTime(d); asLong(cal.get(Calendar.MONTH) + 1) })
			case (Op.MonthShortString,  _, _) => new TimestampOp(out, from, to, { d => cal.setTime(d); cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, thisLocale) })
			case (Op.MonthLongString,   _, _) => new TimestampOp(out, from, to, { d => cal.setTime(d); cal.getDisplayName(Calendar.MONTH, Calendar.LONG,  thisLocale) })
			case (Op.Year,              _, _) => new TimestampOp(out, from, to, { d => cal.setTime(d); asLong(cal.get(Calendar.YEAR)) })
			case (Op.Quarter,           _, _) => new TimestampOp(out, from, to, { d => cal.setTime(d); asLong(cal.get(Calendar.MONTH) / 3 + 1) })
			case (Op.QuarterShortString,_, _) => new TimestampOp(out, from, to, { d => cal.setTime(d); "Q" + (cal.get(Calendar.MONTH) / 3 + 1) })
			case (Op.Hours,             _, _) => new TimestampOp(out, from, to, { d => cal.setTime(d); asLong(cal.get(Calendar.HOUR_OF_DAY)) })
			case (Op.Minutes,           _, _) => new TimestampOp(out, from, to, { d => cal.setTime(d); asLong(cal.get(Calendar.MINUTE)) })
			case (Op.Seconds,           _, _) => new TimestampOp(out, from, to, { d => cal.setTime(d); asLong(cal.get(Calendar.SECOND)) })
			case (Op.Milliseconds,      _, _) => new TimestampOp(out, from, to, { d => cal.setTime(d); asLong(cal.get(Calendar.MILLISECOND)) })
			case (Op.ToSeconds,         _, _) => new TimestampOp(out, from, to, { d => cal.setTime(d); (cal.get(Calendar.HOUR_OF_DAY) * 3600L) + (cal.get(Calendar.MINUTE) * 60L) + cal.get(Calendar.SECOND) })
			case (Op.ToMilliseconds,    _, _) => new TimestampOp(out, from, to, { d => cal.setTime(d); ((cal.get(Calendar.HOUR_OF_DAY) * 3600L) + (cal.get(Calendar.MINUTE) * 60L) + cal.get(Calendar.SECOND)) * 1000L + cal.get(Calendar.MILLISECOND) })

			case (Op.SetDay,            Some(dayString),    _) => 
				val day = dayString.toInt
				new TimestampOp(out, from, to, { d => cal.setTime(d); cal.set(Calendar.DATE, day); cal.getTime })
			case (Op.SetMonth,          Some(monthString),  _) =>
				val month = monthString.toInt
				new TimestampOp(out, from, to, { d => cal.setTime(d); cal.set(Calendar.MONTH, month - 1); cal.getTime })
			case (Op.SetYear,           Some(yearString),   _) =>
				val year = yearString.toInt
				new TimestampOp(out, from, to, { d => cal.setTime(d); cal.set(Calendar.YEAR, year); cal.getTime })
			case (Op.SetHours,           Some(hourString),   _) =>
				val hour = hourString.toInt
				new TimestampOp(out, from, to, { d => cal.setTime(d); cal.set(Calendar.HOUR_OF_DAY, hour); cal.getTime })
			case (Op.SetMinutes,         Some(minuteString), _) =>
				val minute = minuteString.toInt
				new TimestampOp(out, from, to, { d => cal.setTime(d); cal.set(Calendar.MINUTE, minute); cal.getTime })
			case (Op.SetSeconds,         Some(secondString), _) =>
				val second = secondString.toInt
				new TimestampOp(out, from, to, { d => cal.setTime(d); cal.set(Calendar.SECOND, second); cal.getTime })
			case (Op.SetMilliseconds,         Some(msString), _) =>
				val ms = msString.toInt
				new TimestampOp(out, from, to, { d => cal.setTime(d); cal.set(Calendar.MILLISECOND, ms); cal.getTime })

			case (Op.AddDays,            Some(daysString),   _) =>
				val days = daysString.toInt
				new TimestampOp(out, from, to, { d => cal.setTime(d); cal.add(Calendar.DATE, days); cal.getTime })
			case (Op.SubtractDays,            Some(daysString),   _) =>
				val days = daysString.toInt * -1
				new TimestampOp(out, from, to, { d => cal.setTime(d); cal.add(Calendar.DATE, days); cal.getTime })
			case (Op.AddMonths,          Some(monthsString), _) =>
				val months = monthsString.toInt
				new TimestampOp(out, from, to, { d => cal.setTime(d); cal.add(Calendar.MONTH, months); cal.getTime })
			case (Op.SubtractMonths,          Some(monthsString), _) =>
				val months = monthsString.toInt * -1
				new TimestampOp(out, from, to, { d => cal.setTime(d); cal.add(Calendar.MONTH, months); cal.getTime })
			case (Op.AddYears,           Some(yearsString),  _) =>
				val years = yearsString.toInt
				new TimestampOp(out, from, to, { d => cal.setTime(d); cal.add(Calendar.YEAR, years); cal.getTime })
			case (Op.SubtractYears,           Some(yearsString),  _) =>
				val years = yearsString.toInt * -1
				new TimestampOp(out, from, to, { d => cal.setTime(d); cal.add(Calendar.YEAR, years); cal.getTime })
			case (Op.AddHours,            Some(hoursString), _) =>
				val hours = hoursString.toInt
				new TimestampOp(out, from, to, { d => cal.setTime(d); cal.add(Calendar.HOUR_OF_DAY, hours); cal.getTime })
			case (Op.AddMinutes,         Some(minutesString), _) =>
				val minutes = minutesString.toInt
				new TimestampOp(out, from, to, { d => cal.setTime(d); cal.add(Calendar.MINUTE, minutes); cal.getTime })
			case (Op.AddSeconds,         Some(secondsString), _) =>
				val seconds = secondsString.toInt
				new TimestampOp(out, from, to, { d => cal.setTime(d); cal.add(Calendar.SECOND, seconds); cal.getTime })
			case (Op.AddMilliseconds,         Some(msString), _) =>
				val ms = msString.toInt
				new TimestampOp(out, from, to, { d => cal.setTime(d); cal.add(Calendar.MILLISECOND, ms); cal.getTime })

			case (Op.SubtractHours,            Some(hoursString), _) =>
				val hours = hoursString.toInt * -1
				new TimestampOp(out, from, to, { d => cal.setTime(d); cal.add(Calendar.HOUR_OF_DAY, hours); cal.getTime })
			case (Op.SubtractMinutes,         Some(minutesString), _) =>
				val minutes = minutesString.toInt * -1
				new TimestampOp(out, from, to, { d => cal.setTime(d); cal.add(Calendar.MINUTE, minutes); cal.getTime })
			case (Op.SubtractSeconds,         Some(secondsString), _) =>
				val seconds = secondsString.toInt * -1
				new TimestampOp(out, from, to, { d => cal.setTime(d); cal.add(Calendar.SECOND, seconds); cal.getTime })
			case (Op.SubtractMilliseconds,         Some(msString), _) =>
				val ms = msString.toInt * -1
				new TimestampOp(out, from, to, { d => cal.setTime(d); cal.add(Calendar.MILLISECOND, ms); cal.getTime })

			case (Op.FirstOfMonth,      _, _) => new TimestampOp(out, from, to, { d => cal.setTime(d); cal.set(Calendar.DATE, 1); cal.getTime })
			case (Op.LastOfMonth,       _, _) => new TimestampOp(out, from, to, { d => cal.setTime(d); cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DAY_OF_MONTH)); cal.getTime })

			case (Op.ToDate,            _, _) => new TimestampOp(out, from, to, { d => cal.setTime(d); 
				cal.set(Calendar.HOUR_OF_DAY, 0)
				cal.set(Calendar.MINUTE, 0)
				cal.set(Calendar.SECOND, 0)
				cal.set(Calendar.MILLISECOND, 0)
				cal.getTime
			})
			case (Op.ToTime,            _, _) => new TimestampOp(out, from, to, { d => cal.setTime(d); 
				cal.set(Calendar.YEAR, 1970)
				cal.set(Calendar.MONTH, 0)
				cal.set(Calendar.DATE, 1)
				cal.getTime
			})
			case (Op.Am,                _, _) => new TimestampOp(out, from, to, { d => cal.setTime(d); cal.get(Calendar.AM_PM) == Calendar.AM })
			case (Op.Pm,                _, _) => new TimestampOp(out, from, to, { d => cal.setTime(d); cal.get(Calendar.AM_PM) == Calendar.PM })

			case (Op.Max,               Some(value), _) => 
				val time = parse(value)
				new TimestampOp(out, from, to, { d => if(d.compareTo(time) >= 0) d else time })
			case (Op.Min,               Some(value), _) => 
				val time = parse(value)
				new TimestampOp(out, from, to, { d => if(d.compareTo(time) <= 0) d else time })

			case (Op.NullToTimestamp,   Some(value), _) => 
				val time = parse(value)
				new NullTimestampOp(out, from, to, { d => if(d == null) time else d })

			case _ => throw new IllegalArgumentException("Unknown fixed op type: " + op)
		}
	}

	def dynamicTransformer(arm: ARM, in: DataSchema, cxt: PushContext): DynTimestampOp[_ >: String with Date <: Comparable[_ >: String with Date <: java.io.Serializable] with java.io.Serializable] = {
		val out   = buildSchema(in)
		val from  = field
		val to    = newColumn getOrElse(from)
		val tcxt  = new PartialFunction[String, String] {
			def isDefinedAt(field: String) = {
				cxt.getParameter(field) != null
			}
			def apply(field: String) = {
				cxt.getParameter(field)
			}
		}
		implicit val env = new TransformEnv(out)
		val cal   = Calendar.getInstance()

		(op, param1, param2) match {
			case (Op.ToStringFormat,    Some(format), _) => new DynTimestampOp(env, out, from, to, d => (new SimpleDateFormat(format.substitute(tcxt))).format(d))

			case (Op.SetDay,            Some(dayString),    _) => 
				new DynTimestampOp(env, out, from, to, { d => val day = dayString.substitute(tcxt).toInt; cal.setTime(d); cal.set(Calendar.DATE, day); cal.getTime })
			case (Op.SetMonth,          Some(monthString),  _) =>
				new DynTimestampOp(env, out, from, to, { d => val month = monthString.substitute(tcxt).toInt; cal.setTime(d); cal.set(Calendar.MONTH, month - 1); cal.getTime })
			case (Op.SetYear,           Some(yearString),   _) =>
				new DynTimestampOp(env, out, from, to, { d => val year = yearString.substitute(tcxt).toInt; cal.setTime(d); cal.set(Calendar.YEAR, year); cal.getTime })
			case (Op.SetHours,           Some(hourString),   _) =>
				new DynTimestampOp(env, out, from, to, { d => val hour = hourString.substitute(tcxt).toInt; cal.setTime(d); cal.set(Calendar.HOUR_OF_DAY, hour); cal.getTime })
			case (Op.SetMinutes,         Some(minuteString), _) =>
				new DynTimestampOp(env, out, from, to, { d => val minute = minuteString.substitute(tcxt).toInt; cal.setTime(d); cal.set(Calendar.MINUTE, minute); cal.getTime })
			case (Op.SetSeconds,         Some(secondString), _) =>
				new DynTimestampOp(env, out, from, to, { d => val second = secondString.substitute(tcxt).toInt; cal.setTime(d); cal.set(Calendar.SECOND, second); cal.getTime })
			case (Op.SetMilliseconds,         Some(msString), _) =>
				new DynTimestampOp(env, out, from, to, { d => val ms = msString.substitute(tcxt).toInt; cal.setTime(d); cal.set(Calendar.MILLISECOND, ms); cal.getTime })

			case (Op.AddDays,            Some(daysString),   _) =>
				new DynTimestampOp(env, out, from, to, { d => val days = daysString.substitute(tcxt).toInt; cal.setTime(d); cal.add(Calendar.DATE, days); cal.getTime })
			case (Op.SubtractDays,            Some(daysString),   _) =>
				new DynTimestampOp(env, out, from, to, { d => val days = daysString.substitute(tcxt).toInt * -1; cal.setTime(d); cal.add(Calendar.DATE, days); cal.getTime })
			case (Op.AddMonths,          Some(monthsString), _) =>
				new DynTimestampOp(env, out, from, to, { d => val months = monthsString.substitute(tcxt).toInt; cal.setTime(d); cal.add(Calendar.MONTH, months); cal.getTime })
			case (Op.SubtractMonths,          Some(monthsString), _) =>
				new DynTimestampOp(env, out, from, to, { d => val months = monthsString.substitute(tcxt).toInt * -1; cal.setTime(d); cal.add(Calendar.MONTH, months); cal.getTime })
			case (Op.AddYears,           Some(yearsString),  _) =>
				new DynTimestampOp(env, out, from, to, { d => val years = yearsString.substitute(tcxt).toInt; cal.setTime(d); cal.add(Calendar.YEAR, years); cal.getTime })
			case (Op.SubtractYears,           Some(yearsString),  _) =>
				new DynTimestampOp(env, out, from, to, { d => val years = yearsString.substitute(tcxt).toInt * -1; cal.setTime(d); cal.add(Calendar.YEAR, years); cal.getTime })
			case (Op.AddHours,            Some(hoursString), _) =>
				new DynTimestampOp(env, out, from, to, { d => val hours = hoursString.substitute(tcxt).toInt; cal.setTime(d); cal.add(Calendar.HOUR_OF_DAY, hours); cal.getTime })
			case (Op.AddMinutes,         Some(minutesString), _) =>
				new DynTimestampOp(env, out, from, to, { d => val minutes = minutesString.substitute(tcxt).toInt; cal.setTime(d); cal.add(Calendar.MINUTE, minutes); cal.getTime })
			case (Op.AddSeconds,         Some(secondsString), _) =>
				new DynTimestampOp(env, out, from, to, { d => val seconds = secondsString.substitute(tcxt).toInt; cal.setTime(d); cal.add(Calendar.SECOND, seconds); cal.getTime })
			case (Op.AddMilliseconds,         Some(msString), _) =>
				new DynTimestampOp(env, out, from, to, { d => val ms = msString.substitute(tcxt).toInt; cal.setTime(d); cal.add(Calendar.MILLISECOND, ms); cal.getTime })

			case (Op.SubtractHours,            Some(hoursString), _) =>
				new DynTimestampOp(env, out, from, to, { d => val hours = hoursString.substitute(tcxt).toInt * -1; cal.setTime(d); cal.add(Calendar.HOUR_OF_DAY, hours); cal.getTime })
			case (Op.SubtractMinutes,         Some(minutesString), _) =>
				new DynTimestampOp(env, out, from, to, { d => val minutes = minutesString.substitute(tcxt).toInt * -1; cal.setTime(d); cal.add(Calendar.MINUTE, minutes); cal.getTime })
			case (Op.SubtractSeconds,         Some(secondsString), _) =>
				new DynTimestampOp(env, out, from, to, { d => val seconds = secondsString.substitute(tcxt).toInt * -1; cal.setTime(d); cal.add(Calendar.SECOND, seconds); cal.getTime })
			case (Op.SubtractMilliseconds,         Some(msString), _) =>
				new DynTimestampOp(env, out, from, to, { d => val ms = msString.substitute(tcxt).toInt * -1; cal.setTime(d); cal.add(Calendar.MILLISECOND, ms); cal.getTime })

			case (Op.Max,               Some(value), _) => 
				new DynTimestampOp(env, out, from, to, { d => val time = parse(value.substitute(tcxt)); if(d.compareTo(time) >= 0) d else time })
			case (Op.Min,               Some(value), _) => 
				new DynTimestampOp(env, out, from, to, { d => val time = parse(value.substitute(tcxt)); if(d.compareTo(time) <= 0) d else time })

			case (Op.NullToTimestamp,   Some(value), _) => 
				new DynTimestampOp(env, out, from, to, { d => val time = parse(value.substitute(tcxt)); if(d == null) time else d }) {
					override def processRecord(dm: DataMap): TransformOut = {
						env.setData(dm)
						val current = dm.get(from).asInstanceOf[Date]
						dm.put(to, if(current == null) parse(value.substitute(tcxt, env)) else current)
						new DataMapOut(dm)
					}
				}

			case _ => throw new IllegalArgumentException("Unknown dynamic op type: " + op)
		}
	}

	private def asLong(i: Int): Long = { val l: Long = i.toLong; l }

	private def opDataType() = op match {
		case Op.ToString         => DataType.STRING
		case Op.ToStringFormat   => DataType.STRING
		case Op.ToInteger        => DataType.LONG
		case Op.ToDecimal        => DataType.DECIMAL
		case Op.Day              => DataType.LONG
		case Op.Month            => DataType.LONG
		case Op.MonthLongString  => DataType.STRING
		case Op.MonthShortString => DataType.STRING
		case Op.Year             => DataType.LONG
		case Op.Hours            => DataType.LONG
		case Op.Minutes          => DataType.LONG
		case Op.Seconds          => DataType.LONG
		case Op.Milliseconds     => DataType.LONG
		case Op.ToSeconds        => DataType.LONG
		case Op.ToMilliseconds   => DataType.LONG
		case Op.ToDate           => DataType.DATE
		case Op.ToTime           => DataType.TIME
		case Op.Am               => DataType.BOOLEAN
		case Op.Pm               => DataType.BOOLEAN
		case Op.Quarter          => DataType.LONG
		case Op.QuarterShortString          => DataType.STRING
		case _                   => DataType.TIMESTAMP // as in SetDay, AddDays, FirstOfMonth, etc.
	}

	private def buildSchema(in: DataSchema) = {
		val newDT = opDataType

		newColumn match {
			case Some(col) =>
				val sb = new SchemaBuilder(in)
				sb.add(col, newDT, new DataAttributes())
				sb.getSchema
			case None =>
				val idx = in.getColumnIndex(field)
				if(in.getColumnType(idx) == newDT) {
					in
				} else {
					val sb = new SchemaBuilder(in)
					sb.setDataType(idx, newDT)
					sb.getSchema
				}
		}
	}

	/**
	 * A transform operation that works on TIMESTAMP fields
	 */
	class TimestampOp[T](
		val schema: DataSchema,
		from: String,
		to:   String,
		fn: Date => T
	) extends Transformer {
		val len = schema.getColumnCount

		override def startData(): NothingOut.type = NothingOut

		def processRecord(dm: DataMap): TransformOut = {
			val value = Option(dm.get(from).asInstanceOf[Date])
			value foreach { v => dm.put(to, fn(v)) }
			new DataMapOut(dm)
		}

		override def endData(): NothingOut.type = NothingOut
	}

	class DynTimestampOp[T](
		env: TransformEnv,
		val schema: DataSchema,
		from: String,
		to:   String,
		fn: Date => T
	) extends Transformer {
		val len = schema.getColumnCount

		override def startData(): NothingOut.type = NothingOut

		def processRecord(dm: DataMap): TransformOut = {
			env.setData(dm)

			val value = Option(dm.get(from).asInstanceOf[Date])
			value foreach { v => dm.put(to, fn(v)) }
			new DataMapOut(dm)
		}

		override def endData(): NothingOut.type = NothingOut
	}

	class NullTimestampOp[T](
		val schema: DataSchema,
		from: String,
		to:   String,
		fn: Date => T
	) extends Transformer {
		val len = schema.getColumnCount

		override def startData(): NothingOut.type = NothingOut

		def processRecord(dm: DataMap): TransformOut = {
			val value = dm.get(from).asInstanceOf[Date]
			dm.put(to, fn(value))
			new DataMapOut(dm)
		}

		override def endData(): NothingOut.type = NothingOut
	}

	lazy val ISOFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
	lazy val ISOFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

	private def parse(s: String) = {
		if(s.contains(".")) ISOFormat1.parse(s) else ISOFormat2.parse(s)
	}
}
