/*
 * Holds a length in pixels, where one pixel is 20 twips and 12700 EMU.
 */
package com.alvator.page

import Units._

case class Pixels(value: BigDecimal) {
  def +(p: Pixels) = Pixels(value + p.value)
  def -(p: Pixels) = Pixels(value - p.value)

  /**
   * Division rewraps both operands through safe, so its rounding follows the shared context.
   */
  def /(f: BigDecimal) = Pixels(safe(value) / safe(f))
  def *(f: BigDecimal) = Pixels(value * f)

  def twips = Twips(value * BD20)
  def emu = Emu(value * BD20 * BD635)

  // conversion
  def toLong   = value.toLong
  def toFloat  = value.toFloat
  def toDouble = value.toDouble
}
