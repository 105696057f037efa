/*
 * Green variant of the report style that maps one font size to a Style for each section. Each
 * section method merges its overrides over the shared base map, and the right-hand entries replace
 * base ones. The named colors are looked up once when the instance is built. pageHeader keeps the
 * base settings unchanged.
 */
package com.alvator.adhoc.report.style

import com.alvator.ui.StandardColor._
import com.alvator.style._
import com.alvator.style.Style._

class GreenCool(fontSize: Int) extends ReportStyle {
  val FontSizeValue: Integer       = fontSize
  /**
   * Only reportHeader uses this size, and it overrides the base FontSize key. With fontSize 9 the
   * header is 11.
   */
  val HeaderFontSizeValue: Integer = fontSize + 2

  def withSize(sz: Int) = new GreenCool(sz)
  
  val name = "Cool Green"
    
  val white = lookup("white")
  val black = lookup("black")

  val title  = lookup("rgb(136,214,138)")
  val header = lookup("rgb(80,160,1)")
  val footer = lookup("rgb(210,233,213)")
  val odd    = lookup("rgb(235,247,235)")
  val even   = lookup("white")
  /**
   * Boxed Boolean, so the flag can sit in maps whose values are AnyRef.
   */
  val True: java.lang.Boolean = true
  
  val base: Map[Attribute[_], AnyRef] = Map(
    FontName   -> "default-font",
    Foreground -> Some(black),
    FontSize   -> FontSizeValue
  )
  
  def reportHeader = new Style(base ++ Map(
    Background -> Some(title),
    Foreground -> Some(white),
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
