/*
 * Holds page sizes as width and height in twips. They are built from pixels or from a Java print
 * media name, and there are ready constants for common paper sizes.
 */
package com.alvator.page

import javax.print.attribute.standard._
import javax.print.attribute.standard.MediaSizeName._

case class Dimension(width: Twips, height: Twips) {
  def this(w: Pixels, h: Pixels) = this(w.twips, h.twips)
}

object Dimension {
  def getDimension(msn: MediaSizeName): Dimension = {
    val ms = MediaSize.getMediaSizeForName(msn)
    // Media sizes are read in inches and scaled by 1440 twips per inch, so Letter's 8.5 inch width
    // gives 12240 twips.
    val width = Twips(ms.getX(javax.print.attribute.Size2DSyntax.INCH) * 1440)
    val height = Twips(ms.getY(javax.print.attribute.Size2DSyntax.INCH) * 1440)
    Dimension(width, height)
  }

  val A5 = getDimension(ISO_A5)
  val A4 = getDimension(ISO_A4)
  val A3 = getDimension(ISO_A3)
  val A2 = getDimension(ISO_A2)
  val B5 = getDimension(ISO_B5)
  val B4 = getDimension(ISO_B4)
  val B3 = getDimension(ISO_B3)
  val B2 = getDimension(ISO_B2)
  val Executive = getDimension(EXECUTIVE)
  val Ledger = getDimension(LEDGER)
  val Legal = getDimension(NA_LEGAL)
  val Letter = getDimension(NA_LETTER)
  /**
   * At 20 twips per pixel this is 10800 by 14400 twips.
   */
  val Note = Dimension(Pixels(540).twips, Pixels(720).twips)
}
