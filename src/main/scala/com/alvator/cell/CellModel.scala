/*
 * Interface for querying minimum column widths, row heights and object sizes in Twips, and for
 * placing objects.
 */
package com.alvator.cell

import com.alvator.page.Twips

trait CellModel {
  def getMinimumWidth(col : Int) : Twips
  def getMinimumHeight(row : Int) : Twips
  def getWidth(o : AnyRef) : Twips
  def getHeight(o : AnyRef) : Twips
  def setBounds(o : AnyRef, x : Twips, y : Twips, w : Twips, h : Twips) : Unit
}
