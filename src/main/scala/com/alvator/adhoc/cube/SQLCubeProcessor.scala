/*
 * Pairs a cube with request XML and reads the text of named child elements.
 */
package com.alvator.adhoc.cube

import scala.xml.Node

class SQLCubeProcessor(val cube: Cube, val requestXML: Node) {
  
  def attr(e: Node, s: String): String = (e \ s) text
}
