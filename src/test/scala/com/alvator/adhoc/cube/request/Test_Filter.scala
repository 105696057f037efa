/*
 * JUnit tests for Filter.build, which turns a filter XML element into a request filter. Each test
 * builds the attributes by prepending UnprefixedAttribute nodes onto Null, so the last one added
 * comes first. An element with both id and choice must yield a ChoiceFilter with one choice. A
 * missing id, a missing choice or an element name other than filter must throw
 * IllegalArgumentException.
 */
package com.alvator.adhoc.cube.request

import org.junit.{Assert, Test}

import scala.xml.{Elem, MetaData, Null, Text, TopScope}

@Test
class Test_Filter {
  @Test
  def createFilterOneChoice {
    var md: MetaData = Null
    md = new scala.xml.UnprefixedAttribute("choice", new Text("C"), md)
    md = new scala.xml.UnprefixedAttribute("id", new Text("F"), md)
    val f = Filter.build(new Elem(null, "filter", md, TopScope, true))

    Assert.assertTrue(f.isInstanceOf[ChoiceFilter])
    val cf = f.asInstanceOf[ChoiceFilter]
    Assert.assertEquals("F", cf.field)
    Assert.assertEquals(1, cf.choices.size)
    Assert.assertEquals("C", cf.choices(0))
  }

  @Test(expected=classOf[IllegalArgumentException]) def createFilterNoId {
    var md: MetaData = Null
    md = new scala.xml.UnprefixedAttribute("choice", new Text("C"), md)
    Filter.build(new Elem(null, "filter", md, TopScope, true))

    // Reached only if build returns normally. The AssertionError it raises is not the expected
    // exception, so the test fails.
    Assert.assertTrue("Exception not thrown", false)
  }

  @Test(expected=classOf[IllegalArgumentException]) def createFilterNoChoice {
    var md: MetaData = Null
    md = new scala.xml.UnprefixedAttribute("id", new Text("F"), md)
    Filter.build(new Elem(null, "filter", md, TopScope, true))

    Assert.assertTrue("Exception not thrown", false)
  }

  @Test(expected=classOf[IllegalArgumentException]) def createFilterBadElementName {
    var md: MetaData = Null
    md = new scala.xml.UnprefixedAttribute("choice", new Text("C"), md)
    md = new scala.xml.UnprefixedAttribute("id", new Text("F"), md)
    Filter.build(new Elem(null, "xxx", md, TopScope, true))

    Assert.assertTrue("Exception not thrown", false)
  }
}
