/*
 * JUnit checks of Table.build, which turns a table element with name and sql attributes into a
 * Table; the tests check both values, that indices start empty, and that a missing attribute or
 * wrong element name raises IllegalArgumentException.
 */
package com.alvator.adhoc.cube.config

import com.alvator.v2.crypt.CryptUtil
import org.junit.{Assert, Test}

import scala.xml._

@Test
class Test_Table {
  val encUser: String = CryptUtil.encrypt("<user>")
  val encPass: String = CryptUtil.encrypt("<password>")

  @Test
  def createTable {
    var md: MetaData = Null
    md = new UnprefixedAttribute("sql", Text("S"), md)
    md = new UnprefixedAttribute("name", Text("N"), md)
    val t = Table.build(Elem(null, "table", md, TopScope, true))
    Assert.assertEquals("N", t.name)
    Assert.assertEquals("S", t.sql)
    // The element has no children, so no indices are read; the Int size is widened to Long to
    // match the expected value.
    Assert.assertEquals(0L, t.indices.size)
  }

  @Test (expected = classOf[IllegalArgumentException])
  def createTableNoName {
    var md: MetaData = Null
    md = new UnprefixedAttribute("sql", Text("S"), md)
    Table.build(Elem(null, "table", md, TopScope, true))
    Assert.assertTrue("Exception not thrown", false)
  }

  @Test (expected = classOf[IllegalArgumentException])
  def createTableNoSQL {
    var md: MetaData = Null
    md = new UnprefixedAttribute("name", Text("N"), md)
    Table.build(Elem(null, "table", md, TopScope, true))
    Assert.assertTrue("Exception not thrown", false)
  }

  @Test (expected = classOf[IllegalArgumentException])
  def createTableBadElementName {
    var md: MetaData = Null
    md = new UnprefixedAttribute("sql", Text("S"), md)
    md = new UnprefixedAttribute("name", Text("N"), md)
    // Both attributes are present, so only the element name xxx, which differs from table, can
    // cause the rejection.
    Table.build(Elem(null, "xxx", md, TopScope, true))
    Assert.assertTrue("Exception not thrown", false)
  }
}
