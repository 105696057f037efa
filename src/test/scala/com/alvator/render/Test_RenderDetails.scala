/*
 * Checks that buildXML writes mime-type both as an attribute and as a child element, along with
 * every other entry.
 */
package com.alvator.render

import org.junit.Assert._

import org.junit.Test
import scala.xml._

/**
 * Test various operations on RenderDetails objects.
 */
@Test
class Test_RenderDetails {

  @Test
  def buildXML {
    val xml = RenderDetails.buildXML(map)
    // A width of 1000 with no indent puts each child on its own unindented line, which matches the
    // expected string.
    val pp = new PrettyPrinter(1000, 0)
    val test = """<render-details mime-type="XX">
<mime-type>XX</mime-type>
<A>B</A>
<C>D</C>
</render-details>"""
    assertEquals(test, pp.format(xml))
  }

  private def map = Map("mime-type" -> "XX", "A" -> "B", "C" -> "D")
}
