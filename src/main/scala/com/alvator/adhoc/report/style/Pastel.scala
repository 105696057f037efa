/*
 * Builds a pastel color scheme of report cell styles, one per report region, merging
 * region-specific attributes over a base map that holds only font name and size. The base map has
 * no Foreground entry, so reportHeader alone sets a text color, white. The other styles add only
 * backgrounds, borders and font flags. withSize rebuilds the whole set at a new size.
 */
package com.alvator.adhoc.report
package style

import com.alvator.style.{ Attribute, BorderInfo, Style }
import com.alvator.ui.StandardColor

class Pastel (fontSize: Int) extends ReportStyle {

  val FontSizeValue: Integer = fontSize
  val HeaderFontSizeValue: Integer = fontSize + 2

  val name = "Pastel"

  val white = StandardColor lookup "white"
  val grey = StandardColor lookup "grey"

  val header = StandardColor lookup "rgb(82,212,255)"
  val footer = StandardColor lookup "rgb(242,204,255)"

  val odd = StandardColor lookup "rgb(204,242,255)"
  val even = StandardColor lookup "rgb(204,255,242)"

  val group = StandardColor lookup "rgb(143,227,255)"

  val True = java.lang.Boolean.TRUE

  override def withSize (sz: Int) = new Pastel(sz)

  val base: Map[Attribute[_], AnyRef] = Map(
      Style.FontName -> "default-font",
      Style.FontSize -> FontSizeValue)

  /**
   * With fontSize 10, the ++ merge replaces the base size 10 with 12.
   */
  def reportHeader = new Style(
    base ++ Map(
      Style.Background -> Some(header),
      Style.Foreground -> Some(white),
      Style.FontSize -> HeaderFontSizeValue,
      Style.FontBold -> True))
  /**
   * Shares its background and its width-2 top border in the header color with reportGroupFooter;
   * the two differ only in bold versus italic.
   */
  def reportGroupHeader = new Style(
    base ++ Map(
      Style.Background -> Some(group),
      Style.BorderTop -> Some(new BorderInfo(header, 2)),
      Style.FontBold -> True))
  def reportItemOdd = new Style(
    base ++ Map(
      Style.Background -> Some(odd)))
  def reportItemEven = new Style(
    base ++ Map(
      Style.Background -> Some(even)))
  def reportGroupFooter = new Style(
    base ++ Map(
        Style.Background -> Some(group),
        Style.FontItalic -> True,
        Style.BorderTop -> Some(new BorderInfo(header, 2))))
  /**
   * The last entry restates base's size, so withSize changes it as well.
   */
  def reportFooter = new Style(
    base ++ Map(
      Style.Background -> Some(footer),
      Style.BorderTop -> Some(new BorderInfo(grey, 2)),
      Style.BorderBottom -> Some(new BorderInfo(grey, 2)),
      Style.FontSize -> FontSizeValue))

  /**
   * Just the base map: font name and size, with no color entries.
   */
  def pageHeader = new Style(base)

}
