/*
 * Defines the Steel Blue report theme: each section method merges a shared base of font name and
 * size with its own overrides, giving lightcyan and snow striped rows with thin slate-grey
 * borders, a lightsteelblue group header, and a skyblue footer ruled top and bottom.
 */
package com.alvator.adhoc.report.style

import com.alvator.style._
import com.alvator.style.Style._
import com.alvator.ui.StandardColor.lookup

class SteelBlue(fontSize: Int) extends ReportStyle {
  val FontSizeValue: Integer = fontSize
  /**
   * Only the report header uses this value, so a fontSize of 12 gives a 14-point header that
   * overrides the base size.
   */
  val HeaderFontSizeValue: Integer = fontSize + 2

  def withSize(sz: Int) = new SteelBlue(sz)

  val name = "Steel Blue"

  val lightcyan = lookup("LightCyan")
  val lightsteelblue = lookup("LightSteelBlue")
  val midnightblue = lookup("MidnightBlue")
  val slategrey = lookup("SlateGrey")
  val skyblue = lookup("SkyBlue")
  val snow = lookup("snow")
  val True: java.lang.Boolean = true

  val base: Map[Attribute[_], AnyRef] = Map(FontName -> "default-font", FontSize -> FontSizeValue)

  def reportHeader = new Style(base ++ Map(Background -> Some(lightcyan), FontSize -> HeaderFontSizeValue, FontBold -> True))
  def reportGroupHeader = new Style(base ++ Map(Background -> Some(lightsteelblue), FontBold -> True))
  /**
   * Odd and even rows differ only in background, and both keep the one-unit slate-grey border.
   */
  def reportItemOdd = new Style(base ++ Map(Background -> Some(lightcyan), Border -> Some(new BorderInfo(slategrey, 1))))
  def reportItemEven = new Style(base ++ Map(Background -> Some(snow), Border -> Some(new BorderInfo(slategrey, 1))))
  def reportGroupFooter = new Style(base ++ Map(Background -> Some(lightcyan), FontItalic -> True, Foreground -> Some(midnightblue)))
  def reportFooter = new Style(base ++ Map(Background -> Some(skyblue), BorderTop -> Some(new BorderInfo(midnightblue, 2)), BorderBottom -> Some(new BorderInfo(midnightblue, 2))))

  def pageHeader = new Style(base)
}
