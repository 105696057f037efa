/*
 * Builds the "Corp Blue" report style at a given font size. Every section style starts from one
 * base map of default font, black text and that size, then adds or replaces background, foreground
 * and emphasis entries. Each call makes a fresh Style. The report header is bold at fontSize + 2,
 * so size 10 gives 12. Group footers are italic, with a width-2 top border in the header color.
 * withSize returns a new instance.
 */
package com.alvator.adhoc.report.style

import com.alvator.style.{Attribute, BorderInfo, Style}
import com.alvator.style.Style._
import com.alvator.ui.StandardColor

class BlueCorp(fontSize: Int) extends ReportStyle {
  val FontSizeValue = fontSize: java.lang.Integer
  val HeaderFontSizeValue = fontSize + 2: java.lang.Integer

  val name = "Corp Blue"

  val white = StandardColor.lookup("white")
  val black = StandardColor.lookup("black")
  val title = StandardColor.lookup("rgb(113,139,174)")
  val header = StandardColor.lookup("rgb(0,17,63)")
  val footer = StandardColor.lookup("rgb(209,211,224)")
  val odd = StandardColor.lookup("rgb(235,245,246)")
  val even = StandardColor.lookup("rgb(215,221,221)")

  val True = true: java.lang.Boolean

  val base: Map[Attribute[_], Any] = Map(FontName -> "default-font", Foreground -> Some(black), FontSize -> FontSizeValue)

  def withSize(sz: Int) = new BlueCorp(sz)

  /**
   * Right-hand map entries win, so Foreground and FontSize here replace the base values.
   */
  def reportHeader: Style = new Style(base ++ Map(Background -> Some(title), Foreground -> Some(white),
    FontSize -> HeaderFontSizeValue, FontBold -> True))

  def reportGroupHeader: Style = new Style(base ++ Map(Background -> Some(header), Foreground -> Some(white)))

  def reportItemOdd: Style = new Style(base ++ Map(Background -> Some(odd)))

  def reportItemEven: Style = new Style(base ++ Map(Background -> Some(even)))

  def reportGroupFooter: Style = new Style(base ++ Map(Background -> Some(footer), FontItalic -> True,
    BorderTop -> Some(new BorderInfo(header, 2))))

  def reportFooter: Style = new Style(base ++ Map(Background -> Some(header), Foreground -> Some(white)))

  def pageHeader: Style = new Style(base)
}
