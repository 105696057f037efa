/*
 * Builds number and timestamp formatters from JSON descriptions and turns them back into JSON, so
 * a format can be stored as text and rebuilt. Parsed JSON becomes a map whose "type" entry picks
 * one of four builders, each making a Format subclass. Each subclass supplies its java.text
 * formatter through getFormatter, which the base class calls once during construction. Each
 * subclass also describes itself through buildMap, which toString renders as JSON for build to
 * read back.
 */
package com.alvator.util

import java.text.{DateFormat, DecimalFormat, SimpleDateFormat}
import java.util.Locale

import com.alvator.v2.util.JSONFormatter
import org.apache.log4j.Logger

import scala.util.parsing.json.{JSON, JSONArray, JSONObject}

// format API based on JSON parser

object Format {

  abstract sealed class NumberType(val name : String)
  object Number extends NumberType("Number")
  object Currency extends NumberType("Currency")
  object Percent extends NumberType("Percent")
  def allNumberTypes = List(Number, Currency, Percent)
  /**
   * Maps each type's name to its object; looking up an unknown name, such as "Money", throws
   * NoSuchElementException because Map.apply is used.
   */
  def numberTypes : Map[String,NumberType] = Map.empty[String,NumberType] ++ (allNumberTypes map { nt => (nt.name, nt) })

  sealed class DateTimePattern(val name : String, val style : Int)
  object Short extends DateTimePattern("Short", DateFormat.SHORT)
  object Medium extends DateTimePattern("Medium", DateFormat.MEDIUM)
  object Long extends DateTimePattern("Long", DateFormat.LONG)
  object Full extends DateTimePattern("Full", DateFormat.FULL)
  /**
   * Style -1 marks an omitted date or time part for ParamTimestampFormat. This object shadows
   * scala.None inside Format, which is why the builders write scala.None.
   */
  object None extends DateTimePattern("None", -1)
  def allDateTimePatterns = List(Short, Medium, Long, Full, None)
  def dateTimePatterns : Map[String,DateTimePattern] = Map.empty[String,DateTimePattern] ++ (allDateTimePatterns map { dtf => (dtf.name, dtf) })

  class Grouping(val groupSize : Int)

  /**
   * Blank input and unparsable JSON both give scala.None; the second also logs a warning. The
   * top-level object's pairs become the map handed to build(map).
   */
  def build(json : String) : Option[Format] = {
    // turns parsed JSON objects into lists of key/value pairs, recursively
    def unRaw(in : Any) : Any = in match {
      // Nested objects become lists of pairs rather than maps, so only top-level keys can be
      // looked up directly.
      case JSONObject(obj) => obj map {case (k, v) => (k, unRaw(v))} toList
      case JSONArray(arr) => arr map {v => unRaw (v)}
      case other => other
    }

    def parse(input : String) = JSON parseRaw input map { unRaw(_) } flatMap {
      case lst : List[_] => Some(lst)
      case _ => scala.None
    }

    if (json.trim.length == 0)
      scala.None
    else {
      parse(json) match {
        case scala.None => Logger.getLogger(classOf[Format]) warn ("Invalid JSON Format: " + json); scala.None
        case Some(entries) => build(Map.empty[String, Any] ++ (entries map { v: Any => v.asInstanceOf[(String, Any)] }))
      }
    }
  }
  /**
   * Dispatches on the "type" entry. A missing or unrecognised type throws rather than returning
   * None, and the message shows the Option, such as "Some(Foo)" or "None".
   */
  def build(map : Map[String, Any]) : Option[Format] = {
    map.get("type") match {
      case Some("CustomNumber") => buildCustomNumber(map)
      case Some("ParamNumber") => buildParamNumber(map)
      case Some("CustomTimestamp") => buildCustomTimestamp(map)
      case Some("ParamTimestamp") => buildParamTimestamp(map)
      case v@_ => throw new IllegalArgumentException("Unknown Format type: " + v)
    }
  }

  /**
   * An absent "locale" key gives None, so getLocale later falls back to the JVM default locale.
   */
  def buildLocale(loc : Option[Any]) : Option[Locale] = loc map {l => buildLocale(l.asInstanceOf[String])}
  /**
   * Splits on underscores: "en" gives language only, "en_US" adds a country, three parts add a
   * variant, and four or more throw.
   */
  def buildLocale(loc : String) : Locale = loc split '_' toList match {
    case List(language) => new Locale(language)
    case List(language, country) => new Locale(language, country)
    case List(language, country, variant) => new Locale(language, country, variant)
    case _ => throw new IllegalArgumentException("Bad locale: " + loc)
  }

  def buildCustomNumber(map : Map[String, Any]) : Option[Format] = {
    require(map("type") == "CustomNumber")
    val locale = buildLocale(map.get("locale"))
    val numType = map("numType").asInstanceOf[String]
    val pattern = map("pattern").asInstanceOf[String]
    Some(new CustomNumberFormat(locale, numberTypes(numType), pattern))
  }
  def buildParamNumber(map : Map[String, Any]) : Option[Format] = {
    require(map("type") == "ParamNumber")
    val locale = buildLocale(map.get("locale"))
    val numType = map("numType").asInstanceOf[String]
    // JSON numbers are read as java.lang.Number and truncated by intValue, so 2.9 becomes 2.
    val intMin = map("int-min").asInstanceOf[Number].intValue()
    val intMax = map("int-max").asInstanceOf[Number].intValue()
    val decMin = map("dec-min").asInstanceOf[Number].intValue()
    val decMax = map("dec-max").asInstanceOf[Number].intValue()
    // Inclusive ranges: int-min 1 and int-max 3 give 1 to 3, whose start and end become the
    // minimum and maximum digit counts.
    val intRange = intMin to intMax
    val decRange = decMin to decMax
    val showDecimal = map("show-decimal").asInstanceOf[Boolean]
    // Optional key; leaving out group-size turns grouping off entirely in ParamNumberFormat.
    val grouping = map get "group-size" map { n => new Grouping(n.asInstanceOf[Number].intValue) }
    Some(new ParamNumberFormat(locale, numberTypes(numType), intRange, decRange, showDecimal, grouping))
  }

  def buildCustomTimestamp(map : Map[String, Any]) : Option[Format] = {
    require(map("type") == "CustomTimestamp")
    val locale = buildLocale(map.get("locale"))
    val pattern = map("pattern").asInstanceOf[String]
    Some(new CustomTimestampFormat(locale, pattern))
  }
  def buildParamTimestamp(map : Map[String, Any]) : Option[Format] = {
    require(map("type") == "ParamTimestamp")
    val locale = buildLocale(map.get("locale"))
    val date = dateTimePatterns(map("date").asInstanceOf[String])
    val time = dateTimePatterns(map("time").asInstanceOf[String])
    Some(new ParamTimestampFormat(locale, date, time))
  }
}

abstract class Format(val locale : Option[Locale]) {
  /**
   * Round-trips through the JSON from toString; .get throws if build returns None.
   */
  def copy : Format = Format.build(toString).get
  def getLocale = locale match {
    case Some(loc) => loc
    case None => Locale.getDefault
  }
  def pattern : String
  def localeString : Option[String] = locale match {
    case None => None
    case Some(loc) => Some(loc.toString)
  }

  /**
   * Initialised in Format's constructor through the subclass's getFormatter, so subclass fields
   * that read formatter, such as pattern, see it already built.
   */
  val formatter : java.text.Format = getFormatter
  def format(obj : Object) : String = formatter.format(obj)

  /**
   * The JSON produced here is the input that Format.build reads back.
   */
  override def toString = JSONFormatter.build(buildMap)

  protected def getFormatter : java.text.Format
  protected def buildMap : Map[String, Any] = {
    locale match {
      case None => Map()
      case Some(loc) => Map("locale" -> loc.toString)
    }
  }
}

abstract class NumberFormat(locale : Option[Locale], val numType : Format.NumberType) extends Format(locale) {
  override def buildMap = super.buildMap + ("numType" -> this.numType.name)

  protected def getFormatter = {
    val instance = numType match {
      case Format.Number => java.text.NumberFormat.getInstance(this.getLocale)
      case Format.Currency => java.text.NumberFormat.getCurrencyInstance(this.getLocale)
      case Format.Percent => java.text.NumberFormat.getPercentInstance(this.getLocale)
    }
    // The cast gives subclasses access to applyPattern and the digit setters.
    instance.asInstanceOf[DecimalFormat]
  }
}

class CustomNumberFormat(locale : Option[Locale], numType : Format.NumberType, val pattern : String) extends NumberFormat(locale, numType) {
  override def buildMap = super.buildMap + ("type" -> "CustomNumber", "numType" -> this.numType.name, "pattern" -> pattern)

  override protected def getFormatter = {
    val f = super.getFormatter
    val usablePattern = numType match {
      case Format.Number => pattern
      // Adds a missing currency sign or percent sign, for example "#,##0.00" becomes "¤#,##0.00"
      // and "0.0" becomes "0.0%". With the percent sign, DecimalFormat multiplies values by 100.
      case Format.Currency => if (pattern.startsWith("¤")) pattern else "¤" + pattern
      case Format.Percent => if (pattern.endsWith("%")) pattern else pattern + "%"
    }
    f.applyPattern(usablePattern)
    f
  }
}

class ParamNumberFormat(locale : Option[Locale], numType : Format.NumberType,
						val intRange : Range, val decRange : Range,
						val showDecimal : Boolean, val grouping : Option[Format.Grouping]
					) extends NumberFormat(locale, numType) {
  /**
   * Derived from the configured formatter rather than stored, and not written by buildMap.
   */
  val pattern = formatter.asInstanceOf[DecimalFormat].toPattern

  override def buildMap = {
    // Writes range ends as maxima, matching how buildParamNumber rebuilds the inclusive ranges.
    var map = super.buildMap + (
      "type" -> "ParamNumber",
      "int-min" -> intRange.start, "int-max" -> intRange.end,
      "dec-min" -> decRange.start, "dec-max" -> decRange.end,
      "show-decimal" -> showDecimal)
    grouping match {
      case Some(g) => map + ("group-size" -> g.groupSize)
      case None => map
    }
  }

  override protected def getFormatter = {
    val f = super.getFormatter
    // With integer digits 1 to 3, decimals 2 to 2 and no grouping, an English-locale Number format
    // prints 1234.5 as "234.50", dropping the high-order digit.
    f.setMinimumIntegerDigits(intRange.start)
    f.setMaximumIntegerDigits(intRange.end)
    f.setMinimumFractionDigits(decRange.start)
    f.setMaximumFractionDigits(decRange.end)
    f.setGroupingUsed(grouping.nonEmpty)
    if (grouping.nonEmpty) f.setGroupingSize(grouping.get.groupSize)
    f.setDecimalSeparatorAlwaysShown(showDecimal)
    val sym = f.getDecimalFormatSymbols
    // Makes NaN values print as the text NaN whatever symbol the locale defines.
    sym.setNaN("NaN")
    f.setDecimalFormatSymbols(sym)
    f
  }

}

class CustomTimestampFormat(locale : Option[Locale], val pattern : String) extends Format(locale) {
  override def buildMap = super.buildMap + ("type" -> "CustomTimestamp", "pattern" -> pattern)

  /**
   * The user pattern is passed straight to SimpleDateFormat, so an invalid pattern throws when
   * this object is constructed.
   */
  override protected def getFormatter = new SimpleDateFormat(pattern, getLocale)
}

class ParamTimestampFormat(locale : Option[Locale],
						   val dateFormat : Format.DateTimePattern,
						   val timeFormat : Format.DateTimePattern
					  ) extends Format(locale) {
  /**
   * Read back from the built formatter, which is assumed to be a SimpleDateFormat.
   */
  val pattern = formatter.asInstanceOf[SimpleDateFormat].toPattern

  override def buildMap =
    super.buildMap + (
      "type" -> "ParamTimestamp",
      "date" -> dateFormat.name, "time" -> timeFormat.name)

  override protected def getFormatter = {
    val d = dateFormat.style
    val t = timeFormat.style
    (d, t) match {
      case (-1, -1) => DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, getLocale)
      case (_, -1) => DateFormat.getDateInstance(dateFormat.style, getLocale)
      case (-1, _) => DateFormat.getTimeInstance(timeFormat.style, getLocale)
      case _ => DateFormat.getDateTimeInstance(d, t, getLocale)
    }
  }
}
