/*
 * Supplies the Island Green cube style. Its colours are looked up from rgb strings when the object
 * initialises, and every style method returns a new Style on each call. Column and row headers
 * share the hdr background with white text, while row headers and row values are bordered in ftr.
 */
package com.alvator.adhoc.cube.style

import java.awt.Color

import com.alvator.style.Style._
import com.alvator.style._
import com.alvator.ui.StandardColor._

object GreenIsland extends CubeStyle {
  val name = "Island Green"

  val white	: Color = lookup("white")
  val black	: Color = lookup("black")

  val title	: Color = lookup("rgb(0,152,101)")
  val hdr	: Color = lookup("rgb(51,102,1)")
  val ftr	: Color = lookup("rgb(198,219,202)")
  val odd	: Color = lookup("rgb(184,244,182)")
  val even	: Color = lookup("rgb(244,255,247)")

  val True	: java.lang.Boolean = true

  val base = Map[Attribute[_],AnyRef](
    FontName	-> "default-font"
  )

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

  /**
   * This style and cellItemEven differ only in background colour (odd versus even) and set no font
   * or border.
   */
  def cellItemOdd = new Style(Map[Attribute[_],AnyRef](
    Background	-> Some(odd)
  ))

  def cellItemEven = new Style(Map[Attribute[_],AnyRef](
    Background	-> Some(even)
  ))

  /**
   * Reuses base unchanged, so the page header carries only the FontName entry.
   */
  def pageHeader = new Style(base)
}
