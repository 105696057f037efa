/*
 * Holds a length in twips, ordered by value, with arithmetic and conversions to pixels (divide by
 * 20) and EMU (multiply by 635).
 */
package com.alvator.page

import scala.math.Ordered

import Units._

case class Twips(value: BigDecimal) extends Ordered[Twips] {
  def pixels = Pixels(safe(value) / BD20)
  def emu = Emu(value * BD635)

  def +(t: Twips) = Twips(value + t.value)
  def -(t: Twips) = Twips(value - t.value)

  /**
   * Dividing by another Twips gives a plain ratio, so 720 / 1440 = 0.5.
   */
  def /(t: Twips) = safe(value) / safe(t.value)
  def /(f: BigDecimal) = Twips(safe(value) / safe(f))
  def *(f: BigDecimal) = Twips(value * f)

  // compare (used by Ordered)
  override def compare(other: Twips) = {
    if (value < other.value) -1
    else if (value > other.value) 1
    else 0
  }

  /**
   * When the values are equal, max and min both return this.
   */
  def max(other: Twips) = if (value >= other.value) this else other
  def min(other: Twips) = if (value <= other.value) this else other

  // conversion
  def toLong   = value.toLong
  def toFloat  = value.toFloat
  def toDouble = value.toDouble
}

object Twips {
  val zero = Twips(BigDecimal(0))
  /**
   * 720 twips is half of the 1440 per inch used for media sizes.
   */
  val HalfAnInch = Twips(BigDecimal(720))
}
