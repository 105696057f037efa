/*
 * Feeds a long string to DimensionIndex.keyFilename and prints the result; with no assertion, only
 * a thrown exception fails the test.
 */
package com.alvator.adhoc.cube.config

import org.junit.Test
import com.alvator.adhoc.cube.Test_Config
import com.alvator.adhoc.cube.DimensionIndex

@Test
class Test_DimensionIndex {
  val config = Test_Config.config

  @Test
  def testLongValue: Unit = {
    val s = DimensionIndex.keyFilename("This is a very long string that should be replaced with a shorter one");
    println(s)
  }
}
