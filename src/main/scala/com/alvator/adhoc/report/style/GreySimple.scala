/*
 * Builds a grey color scheme of report cell styles, one per report region, each merging
 * region-specific attributes over a base map of font name, black text and the given size. The
 * styles are rebuilt on every call from colors and sizes fixed at construction. Resizing goes
 * through withSize, which builds a new instance.
 */
package com.alvator.adhoc.report
package style

import com.alvator.style.{ Attribute, BorderInfo, Style }
import com.alvator.ui.StandardColor

class GreySimple (fontSize: Int) extends ReportStyle {

  val FontSizeValue: Integer = fontSize
  val HeaderFontSizeValue: Integer = fontSize + 2

  val name = "Simple Grey"

  val white = StandardColor lookup "white"
  val black = StandardColor lookup "black"

  val title = StandardColor lookup "rgb(153,153,153)"
  val header = StandardColor lookup "rgb(102,102,102)"
  val footer = StandardColor lookup "rgb(153,153,153)"

  val odd = StandardColor lookup "rgb(226,226,226)"
  val even = StandardColor lookup "rgb(243,243,243)"

  /**
   * A boxed Boolean, so flags such as FontBold fit the AnyRef map values.
   */
  val True = java.lang.Boolean.TRUE

  override def withSize (sz: Int) = new GreySimple(sz)

  val base: Map[Attribute[_], AnyRef] = Map(
    Style.FontName -> "default-font",
    Style.Foreground -> Some(black),
    Style.FontSize -> FontSizeValue)

  /**
   * Later entries of ++ win, so white text and the size plus two replace the base values.
   */
  def reportHeader = new Style(
    base ++ Map(
      Style.Background -> Some(title),
      Style.Foreground -> Some(white),
      Style.FontSize -> HeaderFontSizeValue,
      Style.FontBold -> True))
  def reportGroupHeader = new Style(
    base ++ Map(
      Style.Background -> Some(header),
      Style.Foreground -> Some(white)))
  def reportItemOdd = new Style(
    base ++ Map(
      Style.Background -> Some(odd)))
  def reportItemEven = new Style(
    base ++ Map(
      Style.Background -> Some(even)))
  /**
   * White text overrides the black base foreground here, on a background equal to the title color.
   */
  def reportGroupFooter = new Style(
    base ++ Map(
      Style.Background -> Some(footer),
      Style.FontItalic -> True,
      Style.Foreground -> Some(white),
      Style.BorderTop -> Some(new BorderInfo(header, 2))))
  /**
   * Yields the same attributes as reportGroupHeader.
   */
  def reportFooter = new Style(
    base ++ Map(
      Style.Background -> Some(header),
      Style.Foreground -> Some(white)))

  def pageHeader = new Style(base)

}
