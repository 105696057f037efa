/*
 * Prints the designer page built from fixed sample arguments, for manual inspection.
 */
package com.alvator.adhoc.cube.template

object Test_CubeDesignerHTML {

  def main(args: Array[String]): Unit = {
    // Each map pair becomes an extra ElxParameters entry.
    val html = CubeDesignerHTML.build("A", "B", "C", Map("X" -> "Y", "A" -> "B"))
    println(html)
  }
}
