/*
 * Builds a green color scheme of report cell styles, one per report region, by merging
 * region-specific attributes over a shared base map of font name, black text and the given size.
 * Each style method builds a new Style on every call from values fixed at construction. A
 * different size is obtained only through withSize, which returns a fresh instance.
 */
package com.alvator.adhoc.report
package style

import com.alvator.style.{ Attribute, BorderInfo, Style }
import com.alvator.ui.StandardColor

class GreenIsland (fontSize: Int) extends ReportStyle {

  /**
   * Kept as java.lang.Integer so it fits the AnyRef values of the attribute maps; for fontSize 10,
   * HeaderFontSizeValue is 12.
   */
  val FontSizeValue: Integer = fontSize
  val HeaderFontSizeValue: Integer = fontSize + 2

  val name = "Island Green"

  val white = StandardColor lookup "white"
  val black = StandardColor lookup "black"

  val title = StandardColor lookup "rgb(0,152,101)"
  val header = StandardColor lookup "rgb(51,102,1)"
  val footer = StandardColor lookup "rgb(198,219,202)"

  val odd = StandardColor lookup "rgb(184,244,182)"
  val even = StandardColor lookup "rgb(244,255,247)"

  val True = java.lang.Boolean.TRUE

  override def withSize (sz: Int) = new GreenIsland(sz)

  val base: Map[Attribute[_], AnyRef] = Map(
      Style.FontName -> "default-font",
      Style.Foreground -> Some(black),
      Style.FontSize -> FontSizeValue)

  /**
   * Entries right of ++ replace equal keys from base, so Foreground becomes white and FontSize
   * becomes the header size.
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
   * Text stays black from base; the top border reuses the group header color at width 2.
   */
  def reportGroupFooter = new Style(
    base ++ Map(
        Style.Background -> Some(footer),
        Style.FontItalic -> True,
        Style.BorderTop -> Some(new BorderInfo(header, 2))))
  def reportFooter = new Style(
    base ++ Map(
      Style.Background -> Some(header),
      Style.Foreground -> Some(white)))

  def pageHeader = new Style(base)

}
