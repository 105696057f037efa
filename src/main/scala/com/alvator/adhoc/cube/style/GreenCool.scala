/*
 * Supplies a green cube style with the same regions and attribute choices as BlueSimple, differing
 * only in name and palette. Colors are resolved once when the object is initialized, and each
 * region method returns a fresh Style per call.
 */
package com.alvator.adhoc.cube.style

import java.awt.Color

import com.alvator.style._
import com.alvator.ui.StandardColor

object GreenCool extends CubeStyle {
  import Style._
  import StandardColor.lookup

  val name = "Cool Green"

  val white: Color = lookup("white")
  val black: Color = lookup("black")
  val title: Color = lookup("rgb(136,214,138)")
  val hdr: Color   = lookup("rgb(80,160,1)")
  val ftr: Color   = lookup("rgb(210,233,213)")
  val odd: Color   = lookup("rgb(235,247,235)")
  val even: Color  = lookup("white")
  
  val True: java.lang.Boolean = true

  val base = Map(
    FontName -> "default-font"
  ) : Map[Attribute[_],AnyRef]

  /**
   * header and cell combine the base font with a one-wide border in the title green.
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

  /**
   * Row headers and row values both get a one-wide border in the pale ftr green, while column
   * headers and column values get no border.
   */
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

  def cellItemOdd: Style = new Style(Map (
    Background -> Some(odd)
  ))

  def cellItemEven: Style = new Style(Map (
    Background -> Some(even)
  ))

  /**
   * pageHeader carries only the base font, with no colors or border.
   */
  def pageHeader: Style = new Style(base)

}
