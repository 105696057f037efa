package com.alvator.v2.param

import org.junit.Assert._
import org.junit.Test

import com.alvator.v2.script.ScriptEnv

/**
 * Substitution and Template on the references their callers write: report titles and data
 * source parameters with request values (ad-hoc reports), parameters with a type and a default,
 * parameters with no value, record fields "${@f}" and script expressions "${=...}" (transforms).
 */
class TemplateTest {

  private def ref(s: String) = "${" + s + "}"

  @Test def substitutesKnownDefaultsAndLeavesTheRest(): Unit = {
    val values = Map("region" -> "North", "empty" -> "")
    assertEquals("Sales North", Substitution.substitute("Sales " + ref("region"), values))
    // unknown without '#': left as written; with '#': the default, "" when it has none
    assertEquals(ref("year") + " 2020 []", Substitution.substitute(
      ref("year") + " " + ref("year#integer#2020") + " [" + ref("month#integer#") + "]", values))
    // a value given as "" replaces the reference, even over a default
    assertEquals("[]", Substitution.substitute("[" + ref("empty#text#none") + "]", values))
    // a value given wins over the default
    assertEquals("North", Substitution.substitute(ref("region#text#South"), values))
    assertEquals("", Substitution.substitute("", values))
    assertNull(Substitution.substitute(null: String, values))
    assertEquals("a " + ref("=1+1") + " " + "${open", Substitution.substitute("a " + ref("=1+1") + " ${open", values))
    // values are not scanned again
    assertEquals(ref("region"), Substitution.substitute(ref("x"), Map("x" -> ref("region"), "region" -> "N")))

    // data source parameters take the request's values (DataSourceHelper)
    val dsParams = Map("from" -> ref("start#date#2020-01-01"), "to" -> ref("end"), "fixed" -> "1")
    assertEquals(Map("from" -> "2021-06-01", "to" -> ref("end"), "fixed" -> "1"),
      Substitution.substitute(dsParams, Map("start" -> "2021-06-01")))
  }

  @Test def extractsEachParameterOnce(): Unit = {
    val title = "Sales " + ref("region") + " " + ref("=total") + " " + ref("@amount") + " " +
      ref("year#integer#2020") + " " + ref("region#text#ignored") + " " + ref("")
    assertEquals(List(Parameter("region", "", ""), Parameter("year", "integer", "2020")),
      Substitution.extractParameters(title))
    assertEquals(List(Parameter("b", "", ""), Parameter("a", "", "")),
      Substitution.extractAllParameters(List(ref("b"), null, "", ref("a") + ref("b"))))
    assertEquals(Nil, Template("no parameters").extractParameters())
  }

  @Test def fieldsAndScriptsNeedARecord(): Unit = {
    val record = new ScriptEnv {
      private val m = Map("amount" -> "12", "name" -> "Bob")
      def isDefinedAt(k: String): Boolean = m.contains(k)
      def apply(k: String): String = m(k)
    }
    val params = Map("unit" -> "EUR")
    val t = Template(ref("@name") + ": " + ref("=amount * 2") + " " + ref("unit") + " " + ref("=amount / 8") +
      " " + ref("@missing") + " " + ref("=name.length"))
    assertEquals("Bob: 24 EUR 1.5 " + ref("@missing") + " 3", t.substitute(params, record))
    // without a record only the parameters are resolved
    assertEquals(ref("@name") + ": " + ref("=amount * 2") + " EUR " + ref("=amount / 8") + " " +
      ref("@missing") + " " + ref("=name.length"), t.substitute(params, None))
    assertEquals("EUR", Template(ref("unit")).substitute(params, Some(record)))
  }
}
