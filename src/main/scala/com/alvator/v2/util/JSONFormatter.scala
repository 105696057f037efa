package com.alvator.v2.util

/**
 * Writes JSON text. Strings are escaped so the result is also safe inside a JavaScript string
 * in either quote style and inside an HTML script element.
 */
object JSONFormatter {

  /** Escapes s for use between quotes in JSON or JavaScript; null gives "". */
  def escape(s: String): String = {
    if (s == null) return ""
    val sb = new StringBuilder(s.length + 16)
    s.foreach {
      case '\\' => sb.append("\\\\")
      case '\n' => sb.append("\\n")
      case '\r' => sb.append("\\r")
      case '\t' => sb.append("\\t")
      case '\b' => sb.append("\\b")
      case '\f' => sb.append("\\f")
      case c if c < 0x20 || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' ||
        c == '\u2028' || c == '\u2029' => sb.append("\\u%04x".format(c.toInt))
      case c => sb.append(c)
    }
    sb.toString
  }

  /** A JSON object of the map's entries, keys in the map's order. */
  def build(map: Map[String, Any]): String = value(map)

  private def value(v: Any): String = v match {
    case null | None => "null"
    case Some(x) => value(x)
    case s: String => "\"" + escape(s) + "\""
    case c: Char => "\"" + escape(c.toString) + "\""
    case b: Boolean => b.toString
    case d: Double if d.isNaN || d.isInfinite => "null"
    case f: Float if f.isNaN || f.isInfinite => "null"
    case n: java.lang.Number => n.toString
    case n: Int => n.toString
    case n: Long => n.toString
    case n: Short => n.toString
    case n: Byte => n.toString
    case m: scala.collection.Map[_, _] =>
      m.map { case (k, x) => "\"" + escape(String.valueOf(k)) + "\":" + value(x) }.mkString("{", ",", "}")
    case a: Array[_] => a.map(value).mkString("[", ",", "]")
    case i: Iterable[_] => i.map(value).mkString("[", ",", "]")
    case other => "\"" + escape(String.valueOf(other)) + "\""
  }
}
