/*
 * Defines the Dark Green cube style. Its five colours are looked up once from rgb strings when the
 * object initialises. Each style method is a def, so every call builds a new Style from a map of
 * attributes to values, with colour and border values wrapped in Some. Only header, cell and
 * pageHeader include the shared base font entry; the rest set only colours and borders.
 */
package com.alvator.adhoc.cube.style

import java.awt.Color

import com.alvator.style.Style._
import com.alvator.style._
import com.alvator.ui.StandardColor._

object GreenDark extends CubeStyle {
  val name = "Dark Green"

  val white	: Color = lookup("white")
  val black	: Color = lookup("black")

  val title	: Color = lookup("rgb(0,92,41)")
  val hdr	: Color = lookup("rgb(15,56,0)")
  val ftr	: Color = lookup("rgb(153,188,158)")
  val odd	: Color = lookup("rgb(160,216,160)")
  val even	: Color = lookup("rgb(206,226,214)")

  val True	: java.lang.Boolean = true

  val base = Map[Attribute[_],AnyRef](
    FontName	-> "default-font"
  )

  /**
   * Merging with ++ lets the right-hand map win on any shared key; the keys differ here, so both
   * FontName and the Border survive.
   */
  def header = new Style(base ++ Map[Attribute[_],AnyRef](
    Border	-> Some(BorderInfo(title,1))
  ))

  def columnHeader = new Style(Map[Attribute[_],AnyRef](
    Background	-> Some(hdr),
    Foreground	-> Some(white)
  ))

  def columnValue = new Style(Map[Attribute[_],AnyRef](
    Background	-> Some(ftr)
  ))

  def rowHeader = new Style(Map[Attribute[_],AnyRef](
    Background	-> Some(hdr),
    Foreground	-> Some(white),
    Border	-> Some(BorderInfo(ftr,1))
  ))

  def rowValue = new Style(Map[Attribute[_],AnyRef](
    Background	-> Some(title),
    Foreground	-> Some(white),
    Border	-> Some(BorderInfo(ftr,1))
  ))

  def cell = new Style(base ++ Map[Attribute[_],AnyRef](
    Border	-> Some(BorderInfo(title,1))
  ))

  def cellItemOdd = new Style(Map[Attribute[_],AnyRef](
    Background	-> Some(odd)
  ))

  def cellItemEven = new Style(Map[Attribute[_],AnyRef](
    Background	-> Some(even)
  ))

  def pageHeader = new Style(base)
}
