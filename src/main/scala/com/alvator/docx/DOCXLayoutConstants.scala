package com.alvator.docx

/**
 * Scaling applied to chart widths when the DOCX exporter sizes table columns.
 */
object DOCXLayoutConstants {

  /**
    * The multiplier applied to chart width.
    */
  val ChartWidthMultiplier = 0.6f
}
