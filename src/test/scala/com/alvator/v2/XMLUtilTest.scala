package com.alvator.v2

import org.junit.Assert._
import org.junit.Test

import com.alvator.adhoc.chart.UserConfig
import com.alvator.data.transform.CompareTransform
import com.alvator.data.universe.attrs.CDCTimestamp

/**
 * XMLUtil on the cases its callers read: required and optional attributes (present, empty,
 * missing), required and optional child elements, as the chart user configuration and the
 * universe table attributes load them.
 */
class XMLUtilTest {

  private def failure(body: => Any): String =
    try { body; fail("no exception"); "" } catch { case e: IllegalArgumentException => e.getMessage }

  @Test def attributesPresentEmptyAndMissing(): Unit = {
    val n = <table name="Sales" table="" xmlns:x="urn:x" x:note="n">text<!-- c --><col/>more<col/><group><col/><col/></group></table>
    assertEquals(Some("Sales"), XMLUtil.text(n, "@name"))
    assertEquals(Some(""), XMLUtil.text(n, "@table"))
    assertEquals(None, XMLUtil.text(n, "@missing"))
    assertEquals("Sales", XMLUtil.textOrFail(n, "@name"))
    assertEquals("Missing @missing in <table>", failure(XMLUtil.textOrFail(n, "@missing")))
    // the default is only computed when the attribute is missing
    assertEquals("", XMLUtil.textOrElse(n, "@table", fail("default evaluated").toString))
    assertEquals("Sales", XMLUtil.textOrElse(n, "@missing", "Sales"))

    assertEquals(List("col", "col", "group"), XMLUtil.childElements(n).map(_.label).toList)
    assertEquals(None, XMLUtil.child(n, "script"))
    assertEquals("group", XMLUtil.childOrFail(n, "group").label)
    assertEquals("Missing <script> in <table>", failure(XMLUtil.childOrFail(n, "script")))
    assertEquals(4, XMLUtil.breadth(n))
    assertEquals(1, XMLUtil.breadth(<leaf/>))
  }

  @Test def userConfigRequiresNameAndScript(): Unit = {
    val uc = UserConfig.build(
      <user-config name="Top">
        <applies to="Pie"/><applies to="Bar"/>
        <script>limit(${"${top#integer#10}"}); title('${"${title}"}'); where('${"${region#choice(North,South)#[last]}"}')</script>
      </user-config>)
    assertEquals("Top", uc.name)
    assertEquals(Set("Pie", "Bar"), uc.appliesTo)
    // one form field per parameter, sorted by name; a parameter without a default has value ""
    val fields = (uc.xml \ "form" \ "field").map(f => (f \ "@name").text + ":" + (f \ "@type").text + "=" + (f \ "@value").text)
    assertEquals(List("region:choice=South", "title:text=", "top:integer=10"), fields.toList)
    // the written form is read back the same
    val again = UserConfig.build(uc.xml)
    assertEquals(uc.script, again.script)
    assertEquals(uc.appliesTo, again.appliesTo)

    assertEquals("Missing @name in <user-config>", failure(UserConfig.build(<user-config><script/></user-config>)))
    assertEquals("Missing <script> in <user-config>", failure(UserConfig.build(<user-config name="x"/>)))
    assertEquals("Missing @to in <applies>",
      failure(UserConfig.build(<user-config name="x"><applies/><script/></user-config>)))
  }

  @Test def optionalAttributesRoundTrip(): Unit = {
    val cdc = CDCTimestamp(<attribute name="CDCTimestamp" insert="created" update=""/>)
    assertEquals(CDCTimestamp(Some("created"), Some(""), None), cdc)
    val xml = cdc.xml()
    assertEquals(None, XMLUtil.text(xml, "@delete"))
    assertEquals(cdc, CDCTimestamp(xml))
    assertEquals(CDCTimestamp(None, None, None), CDCTimestamp(<attribute name="CDCTimestamp"/>))

    // a comparison with an empty parameter is written as param1="" and must read back
    val cmp = CompareTransform(new CompareTransform("amount", "equal", com.alvator.v2.param.Template(""), None).xml())
    assertEquals("", cmp.param1.value)
    assertEquals("Missing @param1 in <transform>", failure(CompareTransform(<transform op="equal" field="amount"/>)))
  }
}
