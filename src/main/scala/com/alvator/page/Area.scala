/*
 * Cuts bands off the edges of a rectangle: a SimpleArea starts a vertical or horizontal banded
 * area, and each add call returns a new value whose body shrinks by the band. New bands are
 * prepended, so each list's head is the band nearest the body.
 */
package com.alvator.page

trait Area {

  def x: Twips

  def y: Twips

  def width: Twips

  def height: Twips

}

case class SimpleArea(x: Twips, y: Twips, width: Twips, height: Twips) extends Area {

  def this(a: Area) = this(a.x, a.y, a.width, a.height)

  def addTopBand(h: Twips) = VBandedArea(Nil, new SimpleArea(this), Nil).addTopBand(h)

  def addBottomBand(h: Twips) = VBandedArea(Nil, new SimpleArea(this), Nil).addBottomBand(h)

  def addLeftBand(w: Twips) = HBandedArea(Nil, new SimpleArea(this), Nil).addLeftBand(w)

  def addRightBand(w: Twips) = HBandedArea(Nil, new SimpleArea(this), Nil).addRightBand(w)
}

case class VBandedArea(top: List[Area], body: Area, bottom: List[Area]) extends Area {

  /**
   * Position and size mirror the current body, not the whole original rectangle, so later bands
   * are cut from what remains.
   */
  val x = body.x

  val y = body.y

  val width = body.width

  val height = body.height

  /**
   * For y=0 and height=100, addTopBand(20) gives a band at y=0 of height 20 and a body at y=20 of
   * height 80.
   */
  def addTopBand(h: Twips) = VBandedArea(SimpleArea(x, y, width, h) :: top, SimpleArea(x, y + h, width, height - h), bottom)

  def addBottomBand(h: Twips) = VBandedArea(top, SimpleArea(x, y, width, height - h), SimpleArea(x, y + height - h, width, h) :: bottom)
}

case class HBandedArea(left: List[Area], body: Area, right: List[Area]) extends Area {

  val x = body.x

  val y = body.y

  val width = body.width

  val height = body.height

  def addLeftBand(w: Twips) = HBandedArea(SimpleArea(x, y, w, height) :: left, SimpleArea(x + w, y, width - w, height), right)

  def addRightBand(w: Twips) = HBandedArea(left, SimpleArea(x, y, width - w, height), SimpleArea(x + width - w, y, w, height) :: right)
}
