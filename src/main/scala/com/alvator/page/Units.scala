/*
 * Shared factors 20 and 635, plus safe, which rewraps a value in the shared math context before
 * division.
 */
package com.alvator.page

import com.alvator.data2.DecimalHelper

object Units {
  val MC = DecimalHelper.MATH_CONTEXT

  val BD20 = BigDecimal(20, MC)
  val BD635 = BigDecimal(635, MC)

  def safe(bd: BigDecimal) = BigDecimal(bd.bigDecimal, MC)
}
