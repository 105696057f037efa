/*
 * Builds the "Relax Blue" report style, laid out like Corp Blue. Its report header has its own
 * title text color instead of white, and its even rows are white. Each section style merges the
 * shared base of default font, black text and the given size with its own entries, and each call
 * returns a new Style. With fontSize 9 the report header is bold at 11. Group footers are italic,
 * with a width-2 top border in the header color.
 */
package com.alvator.adhoc.report.style

import com.alvator.style.{Attribute, BorderInfo, Style}
import com.alvator.style.Style._
import com.alvator.ui.StandardColor

class BlueRelax(fontSize: Int) extends ReportStyle {
  val FontSizeValue = fontSize: java.lang.Integer
  val HeaderFontSizeValue = fontSize + 2: java.lang.Integer

  val name = "Relax Blue"

  val white = StandardColor.lookup("white")
  val black = StandardColor.lookup("black")
  val title = StandardColor.lookup("rgb(212,219,229)")
  val titletext = StandardColor.lookup("rgb(11,22,68)")
  val header = StandardColor.lookup("rgb(120,153,184)")
  val footer = StandardColor.lookup("rgb(236,240,241)")
  val odd = StandardColor.lookup("rgb(246,246,246)")
  val even = StandardColor.lookup("white")

  val True = true: java.lang.Boolean

  val base: Map[Attribute[_], Any] = Map(FontName -> "default-font", Foreground -> Some(black), FontSize -> FontSizeValue)

  def withSize(sz: Int) = new BlueRelax(sz)

  /**
   * In base ++ Map(...), later entries replace base entries with the same key, which is how
   * Foreground and FontSize change here.
   */
  def reportHeader: Style = new Style(base ++ Map(Background -> Some(title), Foreground -> Some(titletext),
    FontSize -> HeaderFontSizeValue, FontBold -> True))

  def reportGroupHeader: Style = new Style(base ++ Map(Background -> Some(header), Foreground -> Some(white)))

  def reportItemOdd: Style = new Style(base ++ Map(Background -> Some(odd)))

  def reportItemEven: Style = new Style(base ++ Map(Background -> Some(even)))

  def reportGroupFooter: Style = new Style(base ++ Map(Background -> Some(footer), FontItalic -> True,
    BorderTop -> Some(new BorderInfo(header, 2))))

  def reportFooter: Style = new Style(base ++ Map(Background -> Some(header), Foreground -> Some(white)))

  def pageHeader: Style = new Style(base)
}
