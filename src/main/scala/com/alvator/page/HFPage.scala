/*
 * A page whose area is split into a header band and a footer band of the given heights.
 */
package com.alvator.page

class HFPage(size: Dimension, margins: Margins,
  val headerHeight: Twips, val footerHeight: Twips)
extends Page(size, margins) {

  val bandedArea = new SimpleArea(area).addTopBand(headerHeight).addBottomBand(footerHeight)
}
