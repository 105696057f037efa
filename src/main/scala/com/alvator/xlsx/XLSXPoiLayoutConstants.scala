package com.alvator.xlsx

import com.alvator.page._

/**
 * MaxColumnWidth is 255 characters in POI's 1/256-character units (65280); wider computed widths
 * are clamped to it.
 */
object XLSXPoiLayoutConstants {

    // Upper limit applied to sheet column widths.
    val MaxColumnWidth : Int = (255 * 256)

    /**
      * The default row height.
      */
    val DefaultRowHeight = (Pixels(22.0)).twips

    /**
      * Multiplier applied to a chart's width.
      */
    val ChartWidthMultiplier = 2f

    /**
      * Multiplier applied to row heights.
      */
    val RowHeightMultiplier = 0.75f

    /**
      * Padding added above and below a chart.
      */
    val ChartHeightPadding = Pixels(12).twips

    // Multiplier applied to heights.
    val HeightMultiplier = 1.3285
}
