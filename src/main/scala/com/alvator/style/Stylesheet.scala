/*
 * Contract for a named stylesheet that gives a Style for each item name.
 */
package com.alvator.style

trait Stylesheet {
  def name:String
  def style(item:String):Style
}
