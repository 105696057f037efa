/*
 * Measures Text and Chart objects in twips so the cell layout can size rows and columns, and every
 * minimum size is zero. Text width comes from the PDF base font's point width of the string plus a
 * padding. Text height is the font size plus padding plus the top and bottom border widths. Both
 * text sizes are cached on the Text itself.
 */
package com.alvator.pdf

import com.alvator.cell._

import com.alvator.page._

import com.alvator.style._

class PDFCellModel(val helper: PDFHelper, val fontMapper: PDFFontMapper) extends CellModel {

  val ChartSizeFactor = 0.77f
  
  def getMinimumWidth(col: Int): Twips = Twips zero
  
  def getMinimumHeight(row: Int): Twips = Twips zero
  
  override def getWidth(o: Object): Twips = o match {
    case t: Text =>
      getTextWidth(t)
      
    case c: Chart   =>
      getChartWidth(c)
      
    case _ => Twips zero
  }
  
  override def getHeight(o: Object) = o match {
    case t: Text =>
      getTextHeight(t)
      
    case c: Chart =>
      getChartHeight(c)
      
    case _ => Twips zero
  }
  
  /**
   * Only a Text keeps the assigned width, so later width queries return the laid-out width instead
   * of remeasuring.
   */
  override def setBounds(o: Object, x: Twips, y: Twips, w: Twips, h: Twips) = o match {
    case t: Text => t.width = w.toDouble
    case _ =>
  }
  
  // The measured size is cached on the Text once computed.
  def getTextWidth(txt: Text) = {
    // A zero width counts as not yet measured, so a text that measures to zero is measured again
    // on every call.
    if(txt.width == 0)
      txt.width = width(txt).toDouble
    new Twips(txt.width)
  }
  
  def getTextHeight(txt: Text) = {
    if(txt.height == 0)
      txt.height = height(txt).toDouble
    new Twips(txt.height)
  }
  
  def getChartWidth(chart: Chart) = {
    new Pixels(chart.width).twips * ChartSizeFactor
  }
  
  /**
   * The scale factor applies to the pixel height before padding is added, so a 100-pixel chart
   * becomes 77 pixels plus padding.
   */
  def getChartHeight(chart: Chart) = {
    (new Pixels(chart.height * ChartSizeFactor) + helper.ChartHeightPadding).twips
  }
  
  def width(txt: Text): Twips = {
    val style = helper.stylesheet style txt.style
    val font = ExportPDFFontSupport.getFont(fontMapper, style, helper.pdfFontName)

    (new Pixels(font.getBaseFont.getWidthPoint(txt.text, (style get Style.FontSize))) + helper.WidthPadding).twips
  }
  
  def height(txt: Text): Twips = {
    val style = helper.stylesheet style txt.style
    val fontSize     = new Pixels(style get Style.FontSize)
    // Uses the BorderTop width, falling back to Border, else zero.
    val borderTop    = new Pixels(((style get (Style.BorderTop :: Style.Border :: Nil)) map (_.width) getOrElse 0).toDouble)
    val borderBottom = new Pixels(((style get (Style.BorderBottom :: Style.Border :: Nil)) map (_.width) getOrElse 0).toDouble)
    
    (fontSize + helper.TextHeightPadding + borderTop + borderBottom).twips
  }
}
