package com.alvator.v2.param

/**
 * Finds and replaces "${...}" references in text. The part of a reference before the first '#'
 * is its name; "${name#type#default}" also carries a type and a default. A name the values do not
 * know is replaced by the default when the reference has a '#' and is otherwise left as it is.
 * Names starting with '=' (scripts) or '@' (record fields) are not parameters.
 */
object Substitution {

  private[param] case class Ref(start: Int, end: Int, body: String) {
    private val parts = {
      val i1 = body.indexOf('#')
      if (i1 < 0) (body, "", "")
      else {
        val i2 = body.indexOf('#', i1 + 1)
        if (i2 < 0) (body.substring(0, i1), body.substring(i1 + 1), "")
        else (body.substring(0, i1), body.substring(i1 + 1, i2), body.substring(i2 + 1))
      }
    }
    def name: String = parts._1
    def paramType: String = parts._2
    def defaultValue: String = parts._3
    def hasDefault: Boolean = body.indexOf('#') >= 0
    def isParameter: Boolean = name.nonEmpty && !name.startsWith("=") && !name.startsWith("@")
  }

  /** The references in text, in order; end is the index after the closing '}'. */
  private[param] def refs(text: String): List[Ref] = {
    val ret = List.newBuilder[Ref]
    if (text != null) {
      var start = text.indexOf("${")
      var done = false
      while (start >= 0 && !done) {
        val end = text.indexOf('}', start + 2)
        if (end < 0) done = true
        else {
          ret += Ref(start, end + 1, text.substring(start + 2, end))
          start = text.indexOf("${", end + 1)
        }
      }
    }
    ret.result()
  }

  /** Replaces each reference with lookup's value; None means the reference is not known. */
  private[param] def replace(text: String)(lookup: Ref => Option[String]): String =
    if (text == null || text.indexOf("${") < 0) text
    else {
      val sb = new java.lang.StringBuilder(text.length)
      var pos = 0
      for (r <- refs(text)) {
        sb.append(text, pos, r.start)
        lookup(r).orElse(if (r.hasDefault) Some(r.defaultValue) else None) match {
          case Some(v) => sb.append(v)
          case None => sb.append(text, r.start, r.end)
        }
        pos = r.end
      }
      sb.append(text, pos, text.length)
      sb.toString
    }

  def substitute(text: String, values: Map[String, String]): String = substitute(text)(values)

  def substitute(text: String)(values: PartialFunction[String, String]): String =
    replace(text)(r => if (values.isDefinedAt(r.name)) Option(values(r.name)) else None)

  /** Substitutes every value of params. */
  def substitute(params: Map[String, String], values: Map[String, String]): Map[String, String] =
    params.map { case (k, v) => k -> substitute(v, values) }

  /** The parameters referred to in text, each name once, in order of first appearance. */
  def extractParameters(text: String): List[Parameter] = extractAllParameters(List(text))

  def extractAllParameters(texts: Seq[String]): List[Parameter] = {
    val seen = scala.collection.mutable.LinkedHashMap.empty[String, Parameter]
    for (t <- texts; r <- refs(t) if r.isParameter && !seen.contains(r.name))
      seen(r.name) = Parameter(r.name, r.paramType, r.defaultValue)
    seen.values.toList
  }
}
