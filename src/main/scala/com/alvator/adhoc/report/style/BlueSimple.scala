/*
 * Report style that turns one font size into a Style for each report section. Each section method
 * joins the shared base map with its own overrides. In `base ++ Map(...)` the right-hand keys win,
 * so an override replaces the base entry, such as the black foreground. Colors are looked up once
 * when the instance is built, and each section call builds a new Style.
 */
package com.alvator.adhoc.report.style

import com.alvator.ui.StandardColor._
import com.alvator.style._
import com.alvator.style.Style._

class BlueSimple(fontSize: Int) extends ReportStyle {
  val FontSizeValue: Integer       = fontSize
  /**
   * Boxed as Integer so it fits the AnyRef values of the attribute maps. Headers are two points
   * larger: fontSize 10 gives 12.
   */
  val HeaderFontSizeValue: Integer = fontSize + 2

  def withSize(sz: Int) = new BlueSimple(sz)
  
  val name = "Simple Blue"
    
  val white = lookup("white")
  val black = lookup("black")

  val title  = lookup("rgb(176,196,221)")
  val header = lookup("rgb(1,65,127)")
  val footer = lookup("rgb(236,240,241)")
  val odd    = lookup("rgb(245,251,251)")
  val even   = lookup("white")
  val True: java.lang.Boolean = true
  
  val base: Map[Attribute[_], AnyRef] = Map(
    FontName   -> "default-font",
    Foreground -> Some(black),
    FontSize   -> FontSizeValue
  )
  
  /**
   * The title text uses the header color in place of the base black.
   */
  def reportHeader = new Style(base ++ Map(
    Background -> Some(title),
    Foreground -> Some(header),
    FontSize   -> HeaderFontSizeValue,
    FontBold   -> True
  ))

  def reportGroupHeader = new Style(base ++ Map(
    Background -> Some(header),
    Foreground -> Some(white)
  ))

  def reportItemOdd = new Style(base ++ Map(
    Background -> Some(odd)
  ))
  
  def reportItemEven = new Style(base ++ Map(
    Background -> Some(even)
  ))
  
  def reportGroupFooter = new Style(base ++ Map(
    Background -> Some(footer),
    FontItalic -> True,
    BorderTop  -> Some(new BorderInfo(header, 2))
  ))

  def reportFooter = new Style(base ++ Map(
    Background -> Some(header),
    Foreground -> Some(white)
  ))
  
  def pageHeader = new Style(base)

}
