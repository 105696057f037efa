/*
 * Defines the Peach report theme: each section method builds a new Style by merging a shared base
 * map of font name and size with its own overrides, using peachpuff, seashell and snow backgrounds
 * and grey or peachpuff top borders.
 */
package com.alvator.adhoc.report.style

import com.alvator.style._
import com.alvator.style.Style._
import com.alvator.ui.StandardColor.lookup

class Peach(fontSize: Int) extends ReportStyle {
  val FontSizeValue: Integer = fontSize
  /**
   * Header text is two points above the body size, so a fontSize of 10 gives 12.
   */
  val HeaderFontSizeValue: Integer = fontSize + 2

  def withSize(sz: Int) = new Peach(sz)

  val name = "Peach"

  val peachpuff = lookup("peachpuff")
  val seashell = lookup("seashell")
  val snow = lookup("snow")
  val grey = lookup("grey")
  val True: java.lang.Boolean = true

  val base: Map[Attribute[_], AnyRef] = Map(FontName -> "default-font", FontSize -> FontSizeValue)

  /**
   * The right-hand map of ++ wins, so its FontSize replaces the one in base.
   */
  def reportHeader = new Style(base ++ Map(Background -> Some(seashell), FontSize -> HeaderFontSizeValue, FontBold -> True))
  def reportGroupHeader = new Style(base ++ Map(Background -> Some(peachpuff), FontBold -> True))
  def reportItemOdd = new Style(base ++ Map(Background -> Some(seashell)))
  def reportItemEven = new Style(base ++ Map(Background -> Some(snow)))
  def reportGroupFooter = new Style(base ++ Map(Background -> Some(seashell), FontItalic -> True, BorderTop -> Some(new BorderInfo(peachpuff, 2))))
  def reportFooter = new Style(base ++ Map(Background -> Some(peachpuff), BorderTop -> Some(new BorderInfo(grey, 2)), BorderBottom -> Some(new BorderInfo(grey, 2))))

  def pageHeader = new Style(base)
}
