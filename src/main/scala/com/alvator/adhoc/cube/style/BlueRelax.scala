/*
 * Provides a lighter blue colour scheme for cube tables as a CubeStyle, using the same style
 * layout as the Corp Blue object. Colours are resolved once when the object is initialised. Every
 * style method wraps a fresh attribute map in a new Style.
 */
package com.alvator.adhoc.cube.style

import com.alvator.ui.StandardColor.lookup
import com.alvator.style.Style._
import com.alvator.style.{Attribute, Style, BorderInfo}

object BlueRelax extends CubeStyle {
  val name = "Relax Blue"

  val white     = lookup("white")
  val black     = lookup("black")
  val title     = lookup("rgb(212,219,229)")
  val titletext = lookup("rgb(11,22,68)")
  val hdr       = lookup("rgb(120,153,184)")
  val ftr       = lookup("rgb(236,240,241)")
  val odd       = lookup("rgb(246,246,246)")
  /**
   * The even background is plain white, so only odd items get a tinted background.
   */
  val even      = lookup("white")

  val True: java.lang.Boolean = true

  val base: Map[Attribute[_], AnyRef] = Map(
    FontName    -> "default-font"
  )

  /**
   * Merging with ++ lets a key in the added map override the same key from base. Here the keys
   * differ, so the result has both the font and the border.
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

  def rowHeader = new Style(
    Map(
      Background  -> Some(hdr),
      Foreground  -> Some(white),
      Border      -> Some(new BorderInfo(ftr, 1))
    )
  )

  /**
   * Unlike the row header, this pairs the pale title background with black text rather than white.
   */
  def rowValue = new Style(
    Map(
      Background  -> Some(title),
      Foreground  -> Some(black),
      Border      -> Some(new BorderInfo(ftr, 1))
    )
  )

  def cell = new Style(base ++ 
    Map(
      Border      -> Some(new BorderInfo(title, 1))
    )
  )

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

  /**
   * The page header carries only the shared font attribute, with no colours or borders.
   */
  def pageHeader = new Style(base)

}
