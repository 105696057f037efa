/*
 * Supplies a blue cube style: a display name, a palette resolved once through
 * StandardColor.lookup, and one method per table region that builds a new Style from an attribute
 * map on every call. Only header, cell and pageHeader include the shared base font entry; the
 * other regions set just colors and, for rows, borders.
 */
package com.alvator.adhoc.cube.style

import java.awt.Color

import com.alvator.style._
import com.alvator.ui.StandardColor

object BlueSimple extends CubeStyle {
  import Style._
  import StandardColor.lookup

  val name = "Simple Blue"

  val white: Color = lookup("white")
  val black: Color = lookup("black")
  val title: Color = lookup("rgb(176,196,221)")
  val hdr: Color   = lookup("rgb(1,65,127)")
  val ftr: Color   = lookup("rgb(236,240,241)")
  val odd: Color   = lookup("rgb(245,251,251)")
  val even: Color  = lookup("white")
  
  val True: java.lang.Boolean = true

  /**
   * The type is widened to Map[Attribute[_],AnyRef] so this map can be merged with the
   * Option-valued region maps below.
   */
  val base = Map(
    FontName -> "default-font"
  ) : Map[Attribute[_],AnyRef]

  /**
   * With ++, the right-hand entry wins on a duplicate key, but base holds only FontName, so the
   * result has both the font and the border.
   */
  def header: Style =
    new Style(base ++ Map (
      Border -> Some(new BorderInfo(title, 1))
    ))

  def columnHeader: Style = new Style(Map (
    Background -> Some(hdr),
    Foreground -> Some(white)
  ))

  def columnValue: Style = new Style(Map (
    Background -> Some(ftr)
  ))

  def rowHeader: Style = new Style(Map (
    Background -> Some(hdr),
    Foreground -> Some(white),
    Border     -> Some(new BorderInfo(ftr, 1))
  ))

  def rowValue: Style = new Style(Map (
    Background -> Some(title),
    Foreground -> Some(black),
    Border     -> Some(new BorderInfo(ftr, 1))
  ))

  def cell: Style =
    new Style(base ++ Map (
      Border -> Some(new BorderInfo(title, 1))
    ))

  /**
   * Odd items get the pale odd tint and even items get plain white, which gives alternating
   * shading.
   */
  def cellItemOdd: Style = new Style(Map (
    Background -> Some(odd)
  ))

  def cellItemEven: Style = new Style(Map (
    Background -> Some(even)
  ))

  def pageHeader: Style = new Style(base)

}
