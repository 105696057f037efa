package com.alvator.adhoc.report.export

import com.alvator.cell.CellModel
import com.alvator.cell.Text
import com.alvator.page.Twips
import com.alvator.page.Pixels

/**
 * Every size is a fixed 10 pixels whatever the content, and bounds are ignored. Content passed to
 * getWidth or getHeight must be Text or the cast throws ClassCastException.
 */
class ReportCellModel extends CellModel {

  /**
   * Return the minimum allowable width of the cell at the specified column
   * index.
   */
  def getMinimumWidth(col: Int): Twips = new Pixels(10).twips
  /**
   * Return the minimum allowable height of the cell at the specified row
   * index.
   */
  def getMinimumHeight(row: Int): Twips = new Pixels(10).twips
  /**
   * Return the width of the specified content.
   */
  def getWidth(o: AnyRef): Twips = getTextWidth(o.asInstanceOf[Text])
  /**
   * Return the height of the specified content.
   */
  def getHeight(o: AnyRef): Twips = getTextHeight(o.asInstanceOf[Text])
  /**
   * Inform a renderer of a bounding rectangle.
   */
  def setBounds(o: AnyRef, x: Twips, y: Twips, w: Twips, h: Twips): Unit = {}
  /**
   * Return the width of the specified Text element.
   */
  def getTextWidth(txt: Text): Twips = new Pixels(10).twips
  /**
   * Return the height of the specified Text element.
   */
  def getTextHeight(txt: Text): Twips = new Pixels(10).twips
}
