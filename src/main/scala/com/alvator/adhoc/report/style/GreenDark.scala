/*
 * Darker green report style in which every section Style is the base font map with that section's
 * color and emphasis overrides merged on top. Override keys replace base keys in `base ++
 * Map(...)`. Colors are fixed when the object is built, and the size can change only by building a
 * new instance through withSize.
 */
package com.alvator.adhoc.report.style

import com.alvator.ui.StandardColor._
import com.alvator.style._
import com.alvator.style.Style._

class GreenDark(fontSize: Int) extends ReportStyle {
  val FontSizeValue: Integer       = fontSize
  val HeaderFontSizeValue: Integer = fontSize + 2

  /**
   * The size is only a constructor argument, so withSize(12) returns a new style with body size 12
   * and header size 14.
   */
  def withSize(sz: Int) = new GreenDark(sz)
  
  val name = "Dark Green"
    
  val white = lookup("white")
  val black = lookup("black")

  val title  = lookup("rgb(0,92,41)")
  val header = lookup("rgb(15,56,0)")
  val footer = lookup("rgb(153,188,158)")
  val odd    = lookup("rgb(160,216,160)")
  /**
   * Here the even rows get their own color instead of white, so both row kinds are tinted.
   */
  val even   = lookup("rgb(206,226,214)")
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
