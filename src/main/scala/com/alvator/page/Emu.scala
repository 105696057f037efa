/*
 * Holds a length in EMU, with arithmetic and conversions down to twips and pixels.
 */
package com.alvator.page

import Units._

case class Emu(value: BigDecimal) {
  def +(p: Emu) = Emu(value + p.value)
  def -(p: Emu) = Emu(value - p.value)

  def /(f: BigDecimal) = Emu(safe(value) / safe(f))
  def *(f: BigDecimal) = Emu(value * f)

  /**
   * One twip is 635 EMU, and one pixel is 20 × 635 = 12700 EMU.
   */
  def twips = Twips(safe(value) / BD635)
  def pixels = Pixels(safe(value) / (BD20 * BD635))

  // conversion
  def toLong   = value.toLong
  def toFloat  = value.toFloat
  def toDouble = value.toDouble
}
