/*
 * Content for an SWF file, with width and height as strings, plus parameters.
 */
package com.alvator.cell

class SWF(val file: String, val width: String, val height: String, 
          val params: Map[String, String]) extends Content {
}
