/*
 * JUnit checks of MeasureExpInfo.build: each test builds a measure-exp element in memory from
 * chained unprefixed attributes, passes it to build, and checks the id, expression, optional
 * format and kept source element. Three tests expect IllegalArgumentException when id or
 * expression is absent or the element has another name.
 */
package com.alvator.adhoc.cube.config

import com.alvator.adhoc.cube.Measure
import org.junit.{Assert, Test}

import scala.xml._

@Test
class Test_MeasureExpInfo {
  @Test
  def createMeasureExpInfo {
    // Each attribute is prepended to the previous chain, starting from the empty Null metadata, so
    // adding format, expression, then id leaves id first in the element.
    var md: MetaData = Null
    md = new UnprefixedAttribute("format", Text("F"), md)
    md = new UnprefixedAttribute("expression", Text("E"), md)
    md = new UnprefixedAttribute("id", Text("I"), md)
    // No prefix, the top-level namespace scope and no children; true asks for the empty element to
    // be written in self-closing form.
    val xml = Elem(null, "measure-exp", md, TopScope, true)
    val m = MeasureExpInfo.build(xml)
    Assert.assertEquals("I", m.id)
    Assert.assertEquals("E", m.expression)
    Assert.assertEquals(Some("F"), m.format)
    Assert.assertEquals(xml, m.xml)
  }

  @Test
  def createMeasureExpInfoNoLabel {
    var md: MetaData = Null
    md = new UnprefixedAttribute("format", Text("F"), md)
    md = new UnprefixedAttribute("expression", Text("E"), md)
    md = new UnprefixedAttribute("id", Text("I"), md)
    val xml = Elem(null, "measure-exp", md, TopScope, true)
    val m = MeasureExpInfo.build(xml)
    Assert.assertEquals("I", m.id)
    Assert.assertEquals("E", m.expression)
    Assert.assertEquals(Some("F"), m.format)
    Assert.assertEquals(xml, m.xml)
  }

  @Test
  def createMeasureExpInfoNoFormat {
    var md: MetaData = Null
    md = new UnprefixedAttribute("expression", Text("E"), md)
    md = new UnprefixedAttribute("id", Text("I"), md)
    val xml = Elem(null, "measure-exp", md, TopScope, true)
    val m = MeasureExpInfo.build(xml)
    Assert.assertEquals("I", m.id)
    Assert.assertEquals("E", m.expression)
    // With no format attribute the field is None, not an empty string.
    Assert.assertEquals(None, m.format)
    Assert.assertEquals(xml, m.xml)
  }

  @Test (expected = classOf[IllegalArgumentException])
  def createMeasureExpInfoNoId {
    var md: MetaData = Null
    md = new UnprefixedAttribute("format", Text("F"), md)
    md = new UnprefixedAttribute("label", Text("L"), md)
    md = new UnprefixedAttribute("expression", Text("E"), md)
    val xml = Elem(null, "measure-exp", md, TopScope, true)
    MeasureExpInfo.build(xml)
    // Reached only if build returns normally, so a missing exception fails here.
    Assert.assertTrue("Exception not thrown", false)
  }

  @Test (expected = classOf[IllegalArgumentException])
  def createMeasureExpInfoNoExpression {
    var md: MetaData = Null
    md = new UnprefixedAttribute("format", Text("F"), md)
    md = new UnprefixedAttribute("label", Text("L"), md)
    md = new UnprefixedAttribute("id", Text("I"), md)
    val xml = Elem(null, "measure-exp", md, TopScope, true)
    MeasureExpInfo.build(xml)
    Assert.assertTrue("Exception not thrown", false)
  }

  @Test (expected = classOf[IllegalArgumentException])
  def createMeasureBadElementName {
    var md: MetaData = Null
    md = new UnprefixedAttribute("format", Text("F"), md)
    md = new UnprefixedAttribute("label", Text("L"), md)
    md = new UnprefixedAttribute("expression", Text("E"), md)
    md = new UnprefixedAttribute("id", Text("I"), md)
    // Every attribute is valid, so the rejection can only come from the element name differing
    // from measure-exp.
    val xml = Elem(null, "XXX", md, TopScope, true)
    MeasureExpInfo.build(xml)
    Assert.assertTrue("Exception not thrown", false)
  }
}
