package com.alvator.v2.form

import scala.xml.{Elem, Null, Text, TopScope, UnprefixedAttribute}

import com.alvator.data2.ParameterUtil
import com.alvator.v2.param.Parameter

/**
 * Builds the form field that asks for a parameter's value. The field's kind follows the
 * parameter type: "choice(a,b)" and "lookup(ds,field,k=v...)" give a list of options, "password",
 * "integer", "number" and "date(format)" keep their kind, anything else is plain text. The value
 * is the parameter's default, with "[first]", "[last]" and "[n]" resolved against the options.
 */
object FormHelper {

  class FormItem(val parameter: Parameter, val xml: Elem)

  def buildFormItem(src: FormSource, p: Parameter): FormItem = {
    val kind = p.paramType.takeWhile(_ != '(').trim
    val options: Array[String] = kind match {
      case "choice" => ParameterUtil.getChoices(p.paramType)
      case "lookup" => src.lookup(lookupInfo(p.paramType))
      case _ => Array.empty[String]
    }
    val value =
      if (options.isEmpty) p.defaultValue
      else String.valueOf(ParameterUtil.getValue(p.defaultValue, options.map(s => s: AnyRef)))
    val fieldKind = kind match {
      case "choice" | "lookup" => "choice"
      case "password" | "integer" | "number" | "date" => kind
      case _ => "text"
    }
    val attrs = new UnprefixedAttribute("name", p.name,
      new UnprefixedAttribute("type", fieldKind,
        new UnprefixedAttribute("param-type", p.paramType,
          new UnprefixedAttribute("value", value, Null))))
    val children = options.toSeq.map(o => <option>{Text(o)}</option>)
    new FormItem(p, Elem(null, "field", attrs, TopScope, true, children: _*))
  }

  /** "lookup(ds,field,k=v,...)" as a LookupInfo; missing parts are "". */
  private def lookupInfo(paramType: String): LookupInfo = {
    val parts = ParameterUtil.getLookup(paramType)
    val params = parts.drop(2).map { kv =>
      val i = kv.indexOf('=')
      if (i < 0) kv -> "" else kv.substring(0, i) -> kv.substring(i + 1)
    }.toMap
    LookupInfo(parts.headOption.getOrElse(""), if (parts.length > 1) parts(1) else "", params)
  }
}
