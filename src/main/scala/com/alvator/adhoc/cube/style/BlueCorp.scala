/*
 * Provides a fixed blue colour scheme for cube tables as a CubeStyle. Colours are resolved once
 * from names or rgb strings. Each style method builds a new Style from an attribute map on every
 * call.
 */
package com.alvator.adhoc.cube.style

import com.alvator.ui.StandardColor.lookup
import com.alvator.style.Style._
import com.alvator.style.{Attribute, Style, BorderInfo}

object BlueCorp extends CubeStyle {
  val name = "Corp Blue"

  val white = lookup("white")
  val black = lookup("black")
  val title = lookup("rgb(113,139,174)")
  val hdr   = lookup("rgb(0,17,63)")
  val ftr   = lookup("rgb(209,211,224)")
  val odd   = lookup("rgb(235,245,246)")
  val even  = lookup("rgb(215,221,221)")

  val True: java.lang.Boolean = true

  /**
   * Shared attributes. Only header, cell and pageHeader start from this map; the other styles set
   * colours and borders alone.
   */
  val base: Map[Attribute[_], AnyRef] = Map(
    FontName    -> "default-font"
  )

  /**
   * With base ++ Map, a right-hand key would replace the same key from base.
   */
  def header = new Style(base ++ 
    Map(
      Border      -> Some(new BorderInfo(title, 1))
    )
  )

  def columnHeader = new Style(
    Map(
      Background  -> Some(hdr),
      Foreground  -> Some(white)
    )
  )

  def columnValue = new Style(
    Map(
      Background  -> Some(ftr)
    )
  )

  /**
   * This uses the column-header colours plus a border in the footer colour.
   */
  def rowHeader = new Style(
    Map(
      Background  -> Some(hdr),
      Foreground  -> Some(white),
      Border      -> Some(new BorderInfo(ftr, 1))
    )
  )

  def rowValue = new Style(
    Map(
      Background  -> Some(title),
      Foreground  -> Some(white),
      Border      -> Some(new BorderInfo(ftr, 1))
    )
  )

  def cell = new Style(base ++ 
    Map(
      Border      -> Some(new BorderInfo(title, 1))
    )
  )

  /**
   * The odd and even styles differ only in background, so alternating items get alternating
   * shading.
   */
  def cellItemOdd = new Style(
    Map(
      Background  -> Some(odd)
    )
  )

  def cellItemEven = new Style(
    Map(
      Background  -> Some(even)
    )
  )

  def pageHeader = new Style(base)

}
